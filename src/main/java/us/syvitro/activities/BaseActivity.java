/*
 * Base activity that themes itself from the stored preferences and routes storage permission
 * results. onCreate reads the light or dark mode and sets the style before the framework creates
 * the window. It also keeps the activity as its PermissionCallback when the subclass implements
 * that interface. Subclasses then call setContentView, setupToolbar, applyStatusBarColor and
 * setupContentView, in that order, so the toolbar, bar tint and status-bar placeholder all take
 * the primary color. The permissionCheckPending flag lets a subclass ask for a permission request
 * to be repeated on the next onResume.
 */
package us.syvitro.activities;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tools.apps.filemanager.R;

import app.artwork.AmazeFileUtils;
import app.artwork.MusicPreferences;
import app.artwork.PermissionHelper;
import app.artwork.ThemeColors;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily by applyStatusBarColor, and only on KitKat or later, so it stays null on
     * older devices and before the first call; updateStatusBar checks for that.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Set only by setupContentView; updateStatusBar dereferences it without a check, so it must
     * not run before setupContentView.
     */
    protected View contentView;
    /**
     * Null unless the concrete activity implements PermissionCallback; it is then passed as is to
     * PermissionHelper.
     */
    private PermissionCallback permissionCallback;
    /**
     * 1 means dark and 0 means light, as read by onCreate and isDarkTheme; it stays 1 until
     * loadThemeMode runs.
     */
    public int themeMode = 1;
    /**
     * When true, the next onResume on Marshmallow or later requests storage permission again and
     * clears the flag.
     */
    protected boolean permissionCheckPending = false;

    protected void applyDefaultTheme() {
        applyTheme(false);
    }


    /**
     * The translucent flag is handed both to the preference lookup and to updateTaskDescription,
     * which skips its work when it is true. The accent color is then pushed into the shared dialog
     * theme.
     */
    protected void applyTheme(boolean translucent) {
        int color = MusicPreferences.getInstance(this).getThemeColor(translucent);
        updateTaskDescription(color, translucent);
        applyThemeColors(MusicPreferences.getInstance(this).getAccentColor());
    }

    /**
     * Paints the status-bar-sized placeholder view with the primary color and makes the tint
     * transparent, so the view's color shows through.
     */
    protected void updateStatusBar() {
        contentView.setBackgroundColor(getPrimaryColor());
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    /**
     * Translucent callers leave the recents entry untouched.
     */
    protected void updateTaskDescription(int color, boolean translucent) {
        if (translucent) return;
        if (AmazeFileUtils.isLollipopOrLater()) {
            try {
                // The cast assumes the launcher icon resolves to a BitmapDrawable; if it does not,
                // the exception is caught and the default task description remains.
                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getString(R.string.app_name), ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.ic_launcher)).getBitmap(), color);
                setTaskDescription(taskDesc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ThemeSingleton is shared by the dialog library, so all three button colors and the widget
     * color change for every dialog built after this call.
     */
    public void applyThemeColors(int color) {
        ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().widgetColor = color;
    }

    public int getPrimaryColor() {
        return ThemeColors.getInstance().getPrimaryColor();
    }

    protected int loadThemeMode() {
        themeMode = MusicPreferences.getInstance(this).getBaseTheme();
        // Mirrors the mode into the dialog theme so later dialogs match the activity.
        ThemeSingleton.get().darkTheme = isDarkTheme();
        return themeMode;
    }

    public boolean isDarkTheme() {
        return themeMode == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so the window and any views inflated later use
        // the chosen style. A mode other than 0 or 1 leaves the manifest theme in place.
        switch (loadThemeMode()) {
            case 1:
                ThemeSingleton.get().darkTheme = true;
                setTheme(R.style.AppTheme_Dark);
                break;
            case 0:
                ThemeSingleton.get().darkTheme = false;
                setTheme(R.style.AppTheme_Light);
                break;
        }
        super.onCreate(savedInstanceState);
        // Captured here so onRequestPermissionsResult and requestPermissions can reach the
        // subclass without a cast.
        if (this instanceof PermissionCallback) {
            permissionCallback = (PermissionCallback) this;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; results for any other code are ignored here.
        switch (requestCode) {
            case 2:
                // Success is judged from the first entry alone. The callback receives the name of
                // the first permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionGranted(permissions[0]);
                    }
                } else {
                    // On refusal or an empty result, the request is made again with true as the
                    // second argument.
                    new PermissionHelper().requestStoragePermission(this, true, permissionCallback);
                }
                MusicPreferences.getMusicInstance(this).setPermissionDenied(true);
                break;
        }
    }

    public boolean requestPermissions() {
        // The stored "permission_denied" flag, false by default, is passed as the second argument,
        // and PermissionHelper's result is returned unchanged.
        return new PermissionHelper().requestStoragePermission(this, MusicPreferences.getInstance(this).getBoolean("permission_denied", Boolean.FALSE), permissionCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionCheckPending) {
            // Below Marshmallow the flag is not cleared, but no request is made either.
            if (AmazeFileUtils.isMarshmallowOrLater()) {
                requestPermissions();
                permissionCheckPending = false;
            }
        }
    }


    /**
     * On KitKat or later the view's height is set to the status bar height, but only when it has
     * margin layout params. The view is then painted via updateStatusBar. On older versions the
     * view is only stored.
     */
    protected void setupContentView(View contentView) {
        this.contentView = contentView;
        if (AmazeFileUtils.isAtLeastKitKat()) {
            // size the view to the status bar height
            if (this.contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams()).height = AmazeFileUtils.getStatusBarHeight(this);
                (this.contentView).requestLayout();
            }

            updateStatusBar();
        }
    }

    public void applyStatusBarColor(int color) {
        if (AmazeFileUtils.isAtLeastKitKat()) {
            // A single tint manager is reused across color changes.
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
            // The navigation bar follows the same color as the status bar.
            applyNavigationBarColor(color);
        }
    }

    public void applyNavigationBarColor(int color) {
        if (AmazeFileUtils.isLollipopOrLater()) {
            // The "tinted_navigation_bar" preference defaults to true. When it is off, the flag is
            // cleared so the system draws its own navigation bar background, and the color is
            // ignored.
            if (MusicPreferences.getInstance(this).getBoolean("tinted_navigation_bar", Boolean.TRUE)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setNavigationBarColor(color);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    protected void applyStatusBarMargin(View v) {
        if (AmazeFileUtils.isAtLeastKitKat()) {
            // push the view below the status bar
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(0, AmazeFileUtils.getStatusBarHeight(this), 0, 0);
                v.requestLayout();
            }
        }
    }

    /**
     * initializes toolbar
     */
    protected void setupToolbar() {
        // Needs a layout that contains R.id.main_toolbar to be set already; otherwise findViewById
        // returns null and the next call throws.
        final Toolbar toolbar = findViewById(R.id.main_toolbar);

        if (isDarkTheme()) {
            toolbar.setPopupTheme(R.style.PopUpThemeDark);
        } else {
            toolbar.setPopupTheme(R.style.PopUpThemeLight);
        }

        applyStatusBarMargin(toolbar);

        setSupportActionBar(toolbar);
        int color = getPrimaryColor();

        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setActionBarColor(color);
    }

    /**
     * Does nothing until a support action bar exists, for example before setupToolbar has run.
     */
    public void setActionBarColor(int color) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * onPermissionGranted is invoked from onRequestPermissionsResult; this class never calls
     * onPermissionDenied itself and only hands the callback to PermissionHelper.
     */
    public interface PermissionCallback {
        public void onPermissionGranted(String permission);

        public void onPermissionDenied(String permission);
    }
}
