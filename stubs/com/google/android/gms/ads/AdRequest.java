// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this app calls.
package com.google.android.gms.ads;

/**
 * An empty request: the stand-in serves the same placeholder ad for every request.
 */
public final class AdRequest {

    private AdRequest() {
    }

    /**
     * Offers only build() here; the SDK's builder also takes options such as keywords and test
     * devices.
     */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
