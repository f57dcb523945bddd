/*
 * Theme settings screen built from R.xml.theme_setting, with base theme, theme color, accent color
 * and tinted navigation bar entries. Changing the base theme restarts the host activity. Tapping a
 * color entry opens a picker for the pro version or a grid dialog otherwise, through
 * BaseSettingsActivity, with slot 0 for the theme color and 1 for the accent. The chosen color is
 * then shown on the entry. The host must be a BaseSettingsActivity, because every click path casts
 * to it.
 */
package app.fragment;

import android.graphics.Color;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.tools.apps.filemanager.R;

import app.artwork.ThemeColors;
import app.artwork.ThemePrefs;
import app.core.dialog.ColorChooserDialog;

import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.widgets.ColorPreference;

public class ThemeSettingsFragment extends SettingsFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private ListPreference baseThemePref;
    private ColorPreference themeColorPref;
    private ColorPreference accentColorPref;
    private CheckBoxPreference tintedNavPref;

    @Override
    protected int getPreferencesResId() {
        return R.xml.theme_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.theme;
    }

    @Override
    protected void initPreferences(PreferenceScreen screen) {
        baseThemePref = screen.findPreference("base_theme");
        baseThemePref.setOnPreferenceChangeListener(this);
        themeColorPref = screen.findPreference("theme_color");
        accentColorPref = screen.findPreference("accent_color");
        // Both swatches start from the current ThemeColors values.
        themeColorPref.setColor(ThemeColors.getInstance().getPrimaryColor(), Color.BLACK);
        accentColorPref.setColor(ThemeColors.getInstance().getAccentColor(), Color.BLACK);
        accentColorPref.setOnPreferenceClickListener(this);
        themeColorPref.setOnPreferenceClickListener(this);

        tintedNavPref = screen.findPreference("tinted_navigation_bar");
        tintedNavPref.setOnPreferenceClickListener(this);
    }

    /**
     * Returns true for every preference, which lets the preference store the new value.
     */
    public boolean onPreferenceChange(Preference preference, Object value) {
        if (preference == baseThemePref) {
            // Restart the activity so the new base theme is applied
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(getActivity().getIntent());
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == themeColorPref) {
            // The pro flag chooses between the full picker and the grid dialog. Both pass slot 0
            // and handle the result the same way.
            if (ThemePrefs.getInstance(getActivity()).isProVersion()) {
                ((BaseSettingsActivity) getActivity()).showColorPickerDialog(0, new ColorChooserDialog.ColorChooserCallback() {
                    @Override
                    public void onColorChosen(int color, int position, int which) {
                        // The callback updates only this entry's swatch.
                        themeColorPref.setColor(color, Color.BLACK);
                    }
                });
            } else {
                ((BaseSettingsActivity) getActivity()).showColorGridDialog(0, new ColorChooserDialog.ColorChooserCallback() {
                    @Override
                    public void onColorChosen(int color, int position, int which) {
                        themeColorPref.setColor(color, Color.BLACK);
                    }
                });
            }
            return true;
        } else if (preference == accentColorPref) {
            if (ThemePrefs.getInstance(getActivity()).isProVersion()) {
                ((BaseSettingsActivity) getActivity()).showColorPickerDialog(1, new ColorChooserDialog.ColorChooserCallback() {
                    @Override
                    public void onColorChosen(int color, int position, int which) {
                        accentColorPref.setColor(color, Color.BLACK);
                    }
                });
            } else {
                ((BaseSettingsActivity) getActivity()).showColorGridDialog(1, new ColorChooserDialog.ColorChooserCallback() {
                    @Override
                    public void onColorChosen(int color, int position, int which) {
                        accentColorPref.setColor(color, Color.BLACK);
                    }
                });
            }
            return true;
        } else if (preference == tintedNavPref) {
            ((BaseSettingsActivity) getActivity()).applyNavigationBarColor(ThemeColors.getInstance().getPrimaryColor());
            return true;
        }
        // Any other preference is not handled here, and false is returned for it.
        return false;
    }
}
