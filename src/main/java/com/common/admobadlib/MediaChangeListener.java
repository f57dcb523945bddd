/*
 * Set as the hierarchy listener of the interstitial's media view, so it runs every time a child
 * view is inserted there.
 */
package com.common.admobadlib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Watches the interstitial's media view: an image added to it keeps its aspect ratio, and the ad
 * view is laid out again.
 */
class MediaChangeListener implements ViewGroup.OnHierarchyChangeListener {
    final InterstitialAdView adView;

    MediaChangeListener(InterstitialAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Adjusting view bounds lets an image's height follow its aspect ratio instead of its
        // drawable's raw size; other child views only trigger the relayout.
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
        adView.requestLayout();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
