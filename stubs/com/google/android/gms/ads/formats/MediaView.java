// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the ad's main image, added as a child when the ad is set on its UnifiedNativeAdView.
 */
public class MediaView extends FrameLayout {

    /**
     * A plain FrameLayout here; the SDK's MediaView renders video itself.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
