/*
 * Displays a unified native ad from the ad_inter_unified layout, including a MediaView, and swaps
 * in a new one every 10 seconds. showNativeAd binds the headline, body, call-to-action and icon,
 * queues the next reload through postDelayedAd, then attaches the view. If the layout lacks a
 * headline view, nothing is attached and no reload is queued. scheduleReload queues the same 10 s
 * reload, and each reload calls the inherited loadAd.
 */
package com.common.admobadlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tools.apps.filemanager.R;

/**
 * The handler is created on the first bind that finds a headline view or on the first reload
 * queued after a failed load, whichever comes first; detaching the view drops the queued reloads.
 */
public class InterstitialAdView extends AdView {

    private Handler handler;
    private int blackColor = R.color.black;
    private int whiteColor = R.color.white;

    public InterstitialAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When it fires it clears every task on the handler, so at most one of several queued reloads
     * actually calls loadAd.
     */
    private void postDelayedAd(final Context context, final String appId, final String storeUrl,
                               final boolean styleAsDark, final int requestedStyleId,
                               final int reloadInMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                InterstitialAdView.this.loadAd(context, appId, storeUrl, styleAsDark, requestedStyleId);
            }
        }, reloadInMs);
    }

    /**
     * postDelayedAd takes styleAsDark before requestedStyleId, so the two are passed on in swapped
     * order.
     */
    @Override
    protected void scheduleReload(Context context, String appId, String referrerUrl,
                     int requestedStyleId, boolean styleAsDark) {
        if(handler == null) {
            handler = new Handler();
        }
        postDelayedAd(context, appId, referrerUrl, styleAsDark, requestedStyleId, 10 * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void showNativeAd(Context context, String appId, String referrerUrl,
                  int requestedStyleId, boolean styleAsDark, UnifiedNativeAd nativeAd,
                  NativeIconLoader loader, boolean linkToPlayStore) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final UnifiedNativeAdView v = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_inter_unified, this, false);

        boolean success = false;

        // The background is set before the headline check, so it runs even when the bind fails and
        // the view is then discarded.
        View nativeAdBackground = v.findViewById(R.id.text_background);
        nativeAdBackground.setBackgroundColor(
                ContextCompat.getColor(v.getContext(), 
                        styleAsDark ? blackColor : whiteColor));

        MediaView mediaView = v.findViewById(R.id.ad_media);
        // The MediaView reports child changes to a MediaChangeListener that holds this view.
        mediaView.setOnHierarchyChangeListener(new MediaChangeListener(this));


        v.setMediaView(mediaView);

        v.setHeadlineView(v.findViewById(R.id.appinstall_headline));
        
        v.setBodyView(v.findViewById(R.id.appinstall_body));
        v.setCallToActionView(v.findViewById(R.id.appinstall_call_to_action));
        v.setIconView(v.findViewById(R.id.appinstall_app_icon));


        // All binding and the reload happen inside this block; success becomes true only at its
        // end.
        if(v.getHeadlineView() != null) {
            ((TextView) v.getHeadlineView()).setText(nativeAd.getHeadline());

            ((TextView) v.getHeadlineView()).setTextColor(ContextCompat.getColor(v.getContext(),
                    styleAsDark ? R.color.white : R.color.black));


            if (nativeAd.getBody() == null) {
                v.getBodyView().setVisibility(INVISIBLE);
            } else {
                v.getBodyView().setVisibility(VISIBLE);
                ((TextView) v.getBodyView()).setText(nativeAd.getBody());
                ((TextView) v.getBodyView()).setTextColor(ContextCompat.getColor(v.getContext(),
                        !styleAsDark ? R.color.black : R.color.white));
            }

            if (nativeAd.getCallToAction() == null) {
                v.getCallToActionView().setVisibility(INVISIBLE);
            } else {
                v.getCallToActionView().setVisibility(VISIBLE);
                // requestedStyleId is used directly as an ARGB tint color.
                ViewCompat.setBackgroundTintList(
                        v.getCallToActionView(),
                        ColorStateList.valueOf(requestedStyleId));

                ((Button) v.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            NativeAd.Image icon = nativeAd.getIcon();

            // Unlike the banner, icon visibility is never changed here, so with no icon the view
            // keeps its layout default.
            if (icon != null) {

                Drawable iconDrawable = icon.getDrawable();

                if (iconDrawable != null) {
                    ((ImageView) v.getIconView()).setImageDrawable(iconDrawable);
                } else if (loader != null) {
                    loader.loadIcon((ImageView) v.getIconView(), icon.getUri());
                } else {
                    ImageView iconView = (ImageView) v.getIconView();
                    Uri iconUri = icon.getUri();
                    // Loads straight into the ImageView, with no palette pass.
                    Picasso.with(iconView.getContext()).load(iconUri)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(iconView);
                }
            }


            if(handler == null) {
                handler = new Handler();
            }

            // The reload is queued before the new view is attached.
            postDelayedAd(v.getContext(), appId, referrerUrl, styleAsDark, requestedStyleId, 10 * 1000);
            success = true;
        }

        if(success) {
            v.setNativeAd(nativeAd);

            // Looks for an earlier ad view by its id among descendants. Only when one is found are
            // all children removed; otherwise the new view is added beside the existing children.
            UnifiedNativeAdView nv = findViewById(R.id.native_ad);
            if(nv != null) {
                Log.e("adview", "non null");
                removeAllViews();
            } else {
                Log.e("adview", "null");
            }

            addView(v);
        }
    }
}
