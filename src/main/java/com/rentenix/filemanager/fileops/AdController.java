/*
 * A lazily created singleton wraps the shared InterstitialAdManager for the exit flow. showExitAd
 * shows the ad and arranges for the activity to finish through the caller's handler once the ad
 * closes. release resets the manager so that the next load starts fresh.
 */
package com.rentenix.filemanager.fileops;

import android.app.Activity;
import android.os.Handler;

import com.common.admobadlib.InterstitialAdManager;

/**
 * Exit ad: shows the loaded interstitial on leaving and finishes the activity once the ad closes.
 * Whether ads may show at all is checked by the caller.
 */
public final class AdController {

    private static AdController instance;

    private AdController() {
    }

    public static AdController getInstance() {
        if (instance == null) instance = new AdController();
        return instance;
    }

    /**
     * Returns false when no ad could be shown, leaving the exit to the caller. Otherwise the
     * activity is finished through the handler after the ad closes (a failed ad finishes it at once).
     */
    public boolean showExitAd(Activity activity, final Handler handler) {
        return InterstitialAdManager.getInstance().showAdWithCallback(activity, new InterstitialAdManager.AdCloseListener() {
            @Override
            public void onClosed(final Activity closedActivity) {
                // finish is posted to the handler instead of being called inside the close
                // callback, so it runs on the handler's thread after the callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closedActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Drops the interstitial, which holds the activity it was loaded for; the next load starts anew.
     */
    public void release() {
        InterstitialAdManager.getInstance().reset();
    }
}
