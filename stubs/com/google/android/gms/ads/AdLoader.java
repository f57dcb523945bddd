// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads without a network: each load completes on the main thread with one house ad
 * whose texts say it is a placeholder.
 */
public class AdLoader {

    static final String PLACEHOLDER_HEADLINE = "Placeholder ad";
    static final String PLACEHOLDER_BODY = "This is a placeholder ad; no ad network is used.";
    static final String PLACEHOLDER_ACTION = "Placeholder";

    private final Context context;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    /**
     * Makes no request, ignores adRequest and never calls onAdFailedToLoad, unlike the SDK, which
     * fetches an ad over the network and can report a failure.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeAdListener != null)
                    nativeAdListener.onUnifiedNativeAdLoaded(new PlaceholderAd(context));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The ad unit id is dropped here, while the SDK uses it to choose which ads to request.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /**
     * The house ad: fixed texts and the platform's default app icon.
     */
    private static final class PlaceholderAd extends UnifiedNativeAd {
        private final NativeAd.Image icon;

        PlaceholderAd(Context context) {
            final Drawable drawable = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            icon = new NativeAd.Image() {
                @Override
                public Drawable getDrawable() {
                    return drawable;
                }

                @Override
                public Uri getUri() {
                    return null;
                }
            };
        }

        @Override
        public String getHeadline() {
            return PLACEHOLDER_HEADLINE;
        }

        @Override
        public String getBody() {
            return PLACEHOLDER_BODY;
        }

        @Override
        public String getCallToAction() {
            return PLACEHOLDER_ACTION;
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }
    }
}
