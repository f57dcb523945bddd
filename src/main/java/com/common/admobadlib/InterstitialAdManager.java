/*
 * Process-wide holder for one Google Mobile Ads interstitial, reached through getInstance. loadAd
 * replaces the held ad with a fresh request for the given unit id. showAd and showAdWithCallback
 * display it only once it reports loaded. After one show, both methods return false until reset is
 * called, because adShown stays set. reset clears the flags and drops the static instance, so the
 * next getInstance builds a new manager.
 */
package com.common.admobadlib;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {


    private static InterstitialAdManager instance;

    private boolean adShown = false;
    private boolean activityAdShown = false;
    private InterstitialAd interstitialAd;

    public interface AdCloseListener {
        void onClosed(Activity activity);
    }

    private InterstitialAdManager(){

    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public boolean isAdShown() {
        return adShown;
    }
    
    public boolean isActivityAdShown() {
        return activityAdShown;
    }

    public void loadAd(Context context, String adId) {
        try {
            // Each call replaces the previous InterstitialAd; exceptions from the SDK are printed
            // and swallowed.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adId);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears this object's fields as well as the static reference, so a caller still holding the
     * old instance sees an unloaded manager.
     */
    public void reset() {
        instance = null;
        adShown = false;
        activityAdShown = false;
        interstitialAd = null;
    }

    public boolean showAd() {
        if ((interstitialAd != null) && interstitialAd.isLoaded() && !adShown) {
            interstitialAd.show();
            adShown = true;
            return true;
        }
        return false;
    }



    /**
     * Replaces the ad's listener before checking whether it can show, so the listener is installed
     * even when false is returned. A later load failure finishes the activity, and closing the ad
     * hands the activity to the listener.
     */
    public boolean showAdWithCallback(Activity activity, AdCloseListener listener) {

        
        if (!activityAdShown) {
            if (interstitialAd != null) {
                AdListener adListener = new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        activity.finish();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (listener != null) {
                            listener.onClosed(activity);
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                };
                interstitialAd.setAdListener(adListener);
            }

            // Unlike showAd, this also sets activityAdShown; both flags are cleared only by reset.
            if ((interstitialAd != null) && interstitialAd.isLoaded() && !adShown) {
                interstitialAd.show();
                adShown = true;
                activityAdShown = true;
                return true;
            }
        }
        return false;
    }

}
