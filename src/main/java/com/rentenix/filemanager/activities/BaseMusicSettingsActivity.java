/*
 * Base for music settings screens that fills the action bar with the primary color and, when
 * AmazeFileUtils.isAtLeastKitKat() holds, tints the status and navigation bars through a
 * SystemBarTintManager kept in the tintManager field.
 */
package com.rentenix.filemanager.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import app.artwork.AmazeFileUtils;
import app.artwork.MusicPreferences;

import us.syvitro.activities.BaseSettingsActivity;

public abstract class BaseMusicSettingsActivity extends BaseSettingsActivity {

    public void tintStatusBar(int color) {
        if (AmazeFileUtils.isAtLeastKitKat()) {
            // The tint manager is created on the first call and reused afterwards, so repeated
            // tints do not build new managers.
            if (tintManager == null) tintManager = new SystemBarTintManager(this);
            MusicPreferences.getMusicInstance(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
            applyNavigationBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setActionBarColor(int color) {
        getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(getPrimaryColor()));
    }
}
