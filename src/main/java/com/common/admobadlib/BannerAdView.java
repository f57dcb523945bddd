/*
 * Shows a unified native ad inside this AdView subclass and keeps replacing it on a timer.
 * showNativeAd inflates ad_unified_native_ad and hands it to bindNativeAd, which fills the
 * headline, body, call-to-action and icon; the view is attached only when binding succeeds.
 * Reloads go through one Handler made in initView. scheduleAd posts a task that calls the
 * inherited loadAd, 60 s after each bind or scheduleReload and 30 s after refreshAd.
 * cancelPendingAds or clearPendingAds drop whatever reload is queued.
 */
package com.common.admobadlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tools.apps.filemanager.R;

import java.util.concurrent.TimeUnit;

/**
 * Native banner ad view that periodically reloads its ad.
 */
public class BannerAdView extends AdView {

    /**
     * Shared by every reload task. It is created in initView and again in bindNativeAd if it is
     * still null, and refreshAd checks it before posting.
     */
    private Handler handler;
    /**
     * These hold color resource ids, not color values; ContextCompat.getColor resolves them for
     * the ad's text background.
     */
    private int blackColor = R.color.black;
    private int whiteColor = R.color.white;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Posts one delayed reload and needs handler to be non-null. When the task fires it first
     * clears every task on the handler. If refreshAd queued a 30 s reload and a bind queued a 60 s
     * one, the 30 s task removes the other, so only one loadAd runs.
     */
    private void scheduleAd(final Context context, final String appId, final String storeUrl,
                            final boolean styleAsDark, final int requestedStyleId,
                            final int reloadInMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                BannerAdView.this.loadAd(context, appId, storeUrl, styleAsDark, requestedStyleId);
            }
        }, reloadInMs);
    }

    /**
     * Only delegates to AdView.loadAd; the queued reload tasks call it through BannerAdView.this.
     */
    @Override
    public void loadAd(Context context, String appId, String referrerUrl, boolean darkMode,
                  int themeId) {
        super.loadAd(context, appId, referrerUrl, darkMode, themeId);
    }

    /**
     * themeId comes before darkMode here but after it in scheduleAd, so the two arguments are
     * passed on in swapped order. The delay is 60 s.
     */
    @Override
    protected void scheduleReload(Context context, String appId, String referrerUrl,
                     int themeId, boolean darkMode) {

        scheduleAd(context, appId, referrerUrl, darkMode, themeId, 60 * 1000);
    }

    @Override
    public void showNativeAd(Context context, String appId, String referrerUrl, int themeId,
                  boolean darkMode, UnifiedNativeAd nativeAd, NativeIconLoader iconLoader, boolean forceAppInstall) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the parent gives layout params without attaching (false), so nothing
        // changes on screen until binding succeeds.
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) layoutInflater.inflate(
                R.layout.ad_unified_native_ad, this, false);

        boolean success = bindNativeAd(
                appId,
                referrerUrl,
                themeId,
                darkMode,
                nativeAd,
                nativeAdView,
                iconLoader);

        // A failed bind (the layout has no headline view) leaves the current child in place and
        // discards the new view.
        if(!success)
            return;

        nativeAdView.setNativeAd(nativeAd);

        // Removes the previous ad view so only the newest one is shown.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        addView(nativeAdView);

    }

    protected void initView(Context context) {
        handler = new Handler();
        // Minimum height is 80 dp in pixels: densityDpi / 160 is the scale, e.g. 480 dpi gives 3 ×
        // 80 = 240 px.
        float minHeight = context.getResources().getDisplayMetrics().densityDpi / 160f * 80f;
        setMinimumHeight((int) minHeight);
    }

    /* Cancel the pending ad loading */
    public void cancelPendingAds() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Has the same effect as cancelPendingAds: it removes every queued reload on the handler.
     */
    public void clearPendingAds() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Refreshes the ad
     */
    public void refreshAd(Context context, String appId, String referrerUrl, boolean darkMode,
                          int themeId) {
        // Schedules only when the handler exists, and uses a 30 s delay instead of the 60 s used
        // after a bind.
        if (handler != null) {
            scheduleAd(context, appId, referrerUrl, darkMode, themeId, 30 * 1000);
        }
    }

    /**
     * Fills the inflated ad view from nativeAd. It returns false only when the layout has no
     * headline view, and by then only the background color has been set. themeId is used as a raw
     * ARGB color for the call-to-action tint. On success it queues the next reload 60 s out, so
     * every bound ad schedules its own replacement.
     */
    protected boolean bindNativeAd(String appId, final String referrerUrl,

                                int themeId,
                                boolean darkMode,
                                final UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView, NativeIconLoader iconLoader) {

        View nativeAdBackground = adView.findViewById(R.id.text_background);
        nativeAdBackground.setBackgroundColor(
                ContextCompat.getColor(adView.getContext(), darkMode ? blackColor : whiteColor));

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));

        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        if(adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(adView.getContext(),
                            darkMode ? R.color.white : R.color.black ));
            // If the headline view is not an AnimatedTextView, the cast throws and the catch sets
            // plain text instead. The same headline is passed twice, so the 10 s animation cycles
            // between identical strings.
            try{
                ((AnimatedTextView) adView.getHeadlineView()).setTexts(new String[]{nativeAd.getHeadline(), nativeAd.getHeadline()});
                ((AnimatedTextView) adView.getHeadlineView()).startAnimation(10, TimeUnit.SECONDS);
            }catch (Exception e){
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        }
        else {
            return false;
        }

        // A missing body or call to action is hidden with INVISIBLE, which keeps its space in the
        // layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(VISIBLE);
            try{
                ((AnimatedTextView) adView.getBodyView()).setTexts(new String[]{nativeAd.getBody(), nativeAd.getBody()});
                ((AnimatedTextView) adView.getBodyView()).startAnimation(10, TimeUnit.SECONDS);
            }catch (Exception e){
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(adView.getContext(),
                             darkMode ? R.color.white : R.color.black ));
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(INVISIBLE);

        } else {
            adView.getCallToActionView().setVisibility(VISIBLE);
            ViewCompat.setBackgroundTintList(
                    adView.getCallToActionView(),
                    ColorStateList.valueOf(themeId));

            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        NativeAd.Image icon = nativeAd.getIcon();


        if (icon != null) {

            adView.getIconView().setVisibility(VISIBLE);
            final Drawable iconDrawable = icon.getDrawable();

            // Icon sources are tried in order: a drawable the ad already holds, then the caller's
            // loader, then a Picasso download.
            if (iconDrawable != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(iconDrawable);
            } else if (iconLoader != null) {
                iconLoader.loadIcon((ImageView) adView.getIconView(), icon.getUri());
            } else {
                ImageView iconView = (ImageView) adView.getIconView();
                Uri iconUri = icon.getUri();
                AdBindCallback adBindCallback = new BannerIconCallback(this, adView);
                // This target shows the bitmap and runs a palette pass with the dark-mode flag.
                final IconLoadTarget iconLoadTarget = new IconLoadTarget(this, iconView, darkMode, adBindCallback);

                // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
                // keeps it alive until the bitmap arrives.
                iconView.setTag(iconLoadTarget);
                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of the
                // memory cache.
                Picasso.with(iconView.getContext())
                        .load(iconUri)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(iconLoadTarget);
            }

        } else {
            adView.getIconView().setVisibility(INVISIBLE);
        }

        if(handler == null) {
            handler = new Handler();
        }

        // Queued on every successful bind, before showNativeAd attaches the view.
        scheduleAd(adView.getContext(), appId, referrerUrl, darkMode, themeId, 60 * 1000);

        return true;
    }

}
