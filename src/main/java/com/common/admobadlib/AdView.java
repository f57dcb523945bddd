/*
 * Drives one native ad request per loadAd call and leaves display and retry policy to subclasses.
 * The success callback hands the ad to showNativeAd, together with the caller's theme, dark mode
 * and referrer. A failed load hands the same arguments to scheduleReload so that a later attempt
 * can repeat the request unchanged.
 */
package com.common.admobadlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Base of the native ad views. loadAd requests one native ad for the unit appId; a loaded ad goes
 * to showNativeAd, and a failed load queues the next try through scheduleReload.
 */
public abstract class AdView extends FrameLayout {

    /**
     * Marks the callbacks an ad view hands to its icon loads.
     */
    public interface AdBindCallback {
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parameters are final because the anonymous listeners capture them and pass them on
     * unchanged to showNativeAd or scheduleReload.
     */
    public void loadAd(final Context context, final String appId, final String referrerUrl,
                       final boolean darkMode, final int themeId) {
        AdLoader adLoader = new AdLoader.Builder(context, appId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // No icon loader is given, so the views load a URI-only icon themselves.
                        showNativeAd(context, appId, referrerUrl, themeId, darkMode, nativeAd, null, false);
                    }
                })
                .withAdListener(new AdListener() {
                    // errorCode is not passed on, so every kind of failure takes the same reload
                    // path.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        scheduleReload(context, appId, referrerUrl, themeId, darkMode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Receives exactly the arguments of the failed loadAd call, which is enough for a subclass to
     * call loadAd again with them.
     */
    protected abstract void scheduleReload(Context context, String appId, String referrerUrl,
                                           int themeId, boolean darkMode);

    /**
     * On the path from loadAd this is called with forceAppInstall false and no icon loader; other
     * callers may pass both.
     */
    public abstract void showNativeAd(Context context, String appId, String referrerUrl, int themeId,
                                      boolean darkMode, UnifiedNativeAd nativeAd, NativeIconLoader iconLoader,
                                      boolean forceAppInstall);
}
