/*
 * Single-pane screen that shows the subclass's content fragment through CursorUtils.showFragment,
 * with the toolbar title visible, in the themed toolbar layout. After the base theme is applied,
 * it restyles itself from preference changes and from local theme or accent color broadcasts. The
 * preference listener and the local receiver are both registered in onCreate and removed in
 * onDestroy. As its own PermissionCallback, it broadcasts a refresh when permission is granted and
 * marks a retry when it is denied.
 */
package us.syvitro.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tools.apps.filemanager.R;

import app.core.CursorUtils;
import app.fragment.ViewPagerTabFragment;
import app.artwork.MusicPreferences;

public abstract class ToolbarViewPagerFragmentActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {

    /**
     * Stored so onDestroy can unregister the same receiver from LocalBroadcastManager.
     */
    private ThemeColorReceiver colorReceiver;

    protected abstract Fragment createContentFragment();

    @Override
    public void onPermissionGranted(String permission) {
        // Global broadcast, so other app components listening for "refresh_app" reload after
        // access is granted.
        sendBroadcast(new Intent("refresh_app"));
    }

    @Override
    public void onPermissionDenied(String permission) {
        // Picked up by BaseActivity.onResume, which requests the permission again.
        permissionCheckPending = true;
    }

    protected abstract void applyAccentColor(int color);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupToolbar, which looks up R.id.main_toolbar in this layout.
        setContentView(R.layout.activity_fragment_toolbar_drawer);
        applyTheme(false);
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        // Title display is enabled when an action bar is present.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }

        applyStatusBarColor(getPrimaryColor());
        //create and show main fragment
        Fragment f = createContentFragment();
        CursorUtils.showFragment(this, f);

        // The R.id.dummy placeholder is sized to the status bar and painted with the primary
        // color.
        setupContentView(findViewById(R.id.dummy));

        MusicPreferences.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        colorReceiver = new ThemeColorReceiver();
        IntentFilter filter = new IntentFilter("theme_color_changed");
        filter.addAction("accent_color_changed");
        // Local registration only; the same actions sent with sendBroadcast are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        MusicPreferences.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A theme or status bar tint change recreates the activity so onCreate reapplies the
        // style. The navigation bar preference takes effect immediately with the stored
        // non-translucent theme color.
        switch (key) {
            case "base_theme":
                loadThemeMode();
                recreate();
                break;
            case "tinted_status_bar":
                recreate();
                break;
            case "tinted_navigation_bar":
                applyNavigationBarColor(MusicPreferences.getInstance(this).getThemeColor(false));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class ThemeColorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("theme_color_changed".equals(action)) {
                // Red is the fallback when the broadcast carries no "color" extra.
                int color = intent.getIntExtra("color", Color.RED);
                // The order matters: the tint is set, updateStatusBar makes it transparent over
                // the painted placeholder, and then the action bar is recolored.
                applyStatusBarColor(color);
                updateStatusBar();
                setActionBarColor(color);
                sendBroadcast(new Intent("refresh_app_ui"));
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // Only a ViewPagerTabFragment content fragment restyles itself in place.
                if (currentFragment != null && currentFragment instanceof ViewPagerTabFragment) {
                    ((ViewPagerTabFragment) currentFragment).applyThemeColors();
                }
            } else if ("accent_color_changed".equals(action)) {
                int color = intent.getIntExtra("color", Color.RED);
                // The subclass applies the accent color; the tab fragment then gets the same color
                // through selectTab.
                applyAccentColor(color);
                sendBroadcast(new Intent("refresh_app_ui"));

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment != null && currentFragment instanceof ViewPagerTabFragment) {
                    ((ViewPagerTabFragment) currentFragment).selectTab(color);
                }
            }

        }
    }
}
