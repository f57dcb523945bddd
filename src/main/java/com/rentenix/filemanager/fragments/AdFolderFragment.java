/*
 * Adds a banner ad to the folder browser and uses the recyclerview folder layout. The banner is
 * found and loaded once the views are ready. It is reloaded on each resume, before the superclass
 * resumes. Its pending requests are cleared on pause and cancelled on destroy.
 */
package com.rentenix.filemanager.fragments;

import com.common.admobadlib.BannerAdView;
import com.tools.apps.filemanager.R;

import app.artwork.ThemeColors;

public class AdFolderFragment extends FolderFragment {

    private BannerAdView adBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_folder;
    }

    @Override
    protected void onViewsReady() {
        adBanner = rootView.findViewById(R.id.adView);
        // Any Throwable from loading is printed and swallowed, so a failed ad load leaves the
        // folder view working.
        try {
            adBanner.loadAd(activity, "ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",ThemeColors.getInstance().modified, ThemeColors.getInstance().getAccentColor());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // adBanner stays null until onViewsReady runs, so each lifecycle hook checks it first.
        if(adBanner != null) {
            adBanner.refreshAd(activity,  "ca-app-pub-0000000000000000/0000000001", "ca-app-pub-0000000000000000/0000000002",ThemeColors.getInstance().modified, ThemeColors.getInstance().getAccentColor());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(adBanner != null) {
            adBanner.clearPendingAds();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adBanner != null) {
            adBanner.cancelPendingAds();
        }
        super.onDestroy();
    }

}
