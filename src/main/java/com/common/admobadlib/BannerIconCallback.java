/*
 * Keeps the UnifiedNativeAdView whose icon is loading, as the AdBindCallback handed to
 * IconLoadTarget.
 */
package com.common.admobadlib;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class BannerIconCallback implements AdView.AdBindCallback {
    final UnifiedNativeAdView adView;

    BannerIconCallback(BannerAdView bannerAdView, UnifiedNativeAdView adView) {
        this.adView = adView;
    }

}
