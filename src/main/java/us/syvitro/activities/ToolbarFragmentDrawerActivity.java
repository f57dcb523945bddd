/*
 * Drawer-based screen that fills R.id.container with the subclass's content fragment and
 * R.id.fragment_drawer with its drawer fragment. The drawer gets the subclass's arguments. After
 * the base theme is applied, it listens for preference changes and for local theme or accent color
 * broadcasts, and restyles the bars, the action bar and a ViewPagerTabFragment content fragment
 * without a restart. Both listeners are registered in onCreate and removed in onDestroy. It acts
 * as its own PermissionCallback, so BaseActivity routes permission results here.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tools.apps.filemanager.R;

import app.fragment.NavigationDrawerFragment;
import app.fragment.ViewPagerTabFragment;
import app.artwork.MusicPreferences;

public abstract class ToolbarFragmentDrawerActivity extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, BaseActivity.PermissionCallback {

    /**
     * Set in onCreate; back handling reads it to close an open drawer before leaving.
     */
    private NavigationDrawerFragment drawerFragment;
    /**
     * Kept so the same instance can be unregistered from LocalBroadcastManager in onDestroy.
     */
    private ThemeColorReceiver colorReceiver;


    protected abstract Fragment createContentFragment();

    protected abstract NavigationDrawerFragment createDrawerFragment();

    protected abstract Bundle getDrawerArguments();

    protected abstract void applyAccentColor(int color);

    @Override
    public void onPermissionGranted(String permission) {
        // Sent as a global broadcast, not through LocalBroadcastManager, so receivers elsewhere in
        // the app can reload.
        sendBroadcast(new Intent("refresh_app"));
    }

    @Override
    public void onPermissionDenied(String permission) {
        // BaseActivity.onResume sees this flag and requests the permission again.
        permissionCheckPending = true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a closed drawer lets back leave the screen.
        if (drawerFragment != null && drawerFragment.isDrawerOpen()) {
            if (drawerFragment != null) {
                drawerFragment.closeDrawer();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and setupContentView, which look up views
        // inside it.
        setContentView(R.layout.activity_fragment_toolbar_drawer);
        applyTheme(false);
        setupToolbar();

        applyStatusBarColor(getPrimaryColor());
        //create and show main fragment
        Fragment f = createContentFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container.
        ft.replace(R.id.container, f);
        ft.commit();
        // R.id.dummy is the status-bar placeholder that is sized and painted with the primary
        // color.
        setupContentView(findViewById(R.id.dummy));
        //Initialize the drawer
        drawerFragment = createDrawerFragment();
        // Arguments are attached before the fragment is committed into the drawer slot.
        drawerFragment.setArguments(getDrawerArguments());
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_drawer, drawerFragment);
        ft.commit();

        // Paired with the unregister call in onDestroy.
        MusicPreferences.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);

        colorReceiver = new ThemeColorReceiver();
        IntentFilter filter = new IntentFilter("theme_color_changed");
        filter.addAction("accent_color_changed");
        // Registered locally, so only broadcasts sent through LocalBroadcastManager with these two
        // actions reach the receiver.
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
        // A theme change reloads the mode and recreates the activity, so onCreate applies the new
        // style. A status bar tint change only needs a recreate. The navigation bar setting is
        // reapplied in place with the stored non-translucent theme color.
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
                // Falls back to red when the broadcast carries no "color" extra.
                int color = intent.getIntExtra("color", Color.RED);
                // The status bar is tinted first, then updateStatusBar makes the tint transparent
                // and paints the placeholder, then the action bar takes the color.
                applyStatusBarColor(color);
                updateStatusBar();
                setActionBarColor(color);
                // Other screens are told to refresh through a global broadcast.
                sendBroadcast(new Intent("refresh_app_ui"));
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // Only a ViewPagerTabFragment content fragment is restyled; any other fragment
                // keeps its colors until recreated.
                if (currentFragment != null && currentFragment instanceof ViewPagerTabFragment) {
                    ((ViewPagerTabFragment) currentFragment).applyThemeColors();
                }
            } else if ("accent_color_changed".equals(action)) {
                int color = intent.getIntExtra("color", Color.RED);
                // The subclass decides where the accent color applies; the tab fragment then
                // receives the same color through selectTab.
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
