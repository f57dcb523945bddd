// Stand-in for the Google Mobile Ads SDK (not served by any registry): only the members this app calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad without a network: a load completes on the main thread with the placeholder ad,
 * and show() puts it up as a dialog whose dismissal closes the ad.
 */
public class InterstitialAd {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Ignored here; in the SDK the ad unit id decides which ad loads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Always succeeds, without a network, unlike the SDK, which can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; the listener hears onAdOpened, then onAdClosed when the dialog is
     * dismissed (at once when there is no activity to show it in).
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdOpened();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) adListener.onAdClosed();
                }
            });
            return;
        }
        // A plain dialog stands in for the SDK's full-screen ad.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(AdLoader.PLACEHOLDER_HEADLINE)
                .setMessage(AdLoader.PLACEHOLDER_BODY)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) adListener.onAdClosed();
            }
        });
        dialog.show();
    }
}
