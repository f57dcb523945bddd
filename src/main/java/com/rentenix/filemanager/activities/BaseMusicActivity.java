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
        applyStatusBarColor2(getPrimaryColor());
    }

    /**
     * Does nothing below KitKat; from KitKat on, the color is passed to applyStatusBarColor.
     */
    public void applyStatusBarColor2(int color) {
        if (AmazeFileUtils.isAtLeastKitKat())
            applyStatusBarColor(color);
    }

}
