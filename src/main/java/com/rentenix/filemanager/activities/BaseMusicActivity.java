/*
 * Base for music screens that paints the action bar with the primary color and tints the status
 * bar, by default with the primary color, only when AmazeFileUtils.isAtLeastKitKat() returns true.
 */
package com.rentenix.filemanager.activities;

import android.graphics.drawable.ColorDrawable;

import app.artwork.AmazeFileUtils;

import us.syvitro.activities.BaseActivity;

public abstract class BaseMusicActivity extends BaseActivity {

    @Override
    public void setActionBarColor(int color) {
        getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getPrimaryColor()));
    }

    public void applyDefaultColor() {
        tintStatusBar(getPrimaryColor());
    }

    public void tintStatusBar(int color) {
        if (AmazeFileUtils.isAtLeastKitKat())
            applyStatusBarColor(color);
    }

}
