/*
 * Settings screen base that lets the user pick the primary color (type 0) or the accent color (any
 * other type). The picker opens either as a grid or as a chooser dialog, preselected at the stored
 * position. Each choice goes first to the subclass hook for that color and then to the optional
 * caller callback. The home button and back both unwind the fragment back stack, restoring the
 * settings title when the root is reached.
 */
package us.syvitro.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.tools.apps.filemanager.R;

import app.core.dialog.ColorChooserDialog;
import app.core.dialog.ColorGridDialog;
import app.artwork.MusicPreferences;

public abstract class BaseSettingsActivity extends BaseActivity {

    /**
     * Subclass hooks, called by both pickers and by ColorPickerBridge after a selection or a
     * reset.
     */
    protected abstract void onAccentColorChanged(int position, int color);

    protected abstract void onPrimaryColorChanged(int position, int color);

    protected abstract void onSettingsReset();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showColorGridDialog(final int type, final ColorChooserDialog.ColorChooserCallback callback) {
        int currentIndex;
        // Any type other than 0 is treated as the accent picker.
        if (type == 0) {
            currentIndex = MusicPreferences.getInstance(BaseSettingsActivity.this).getThemeColorPosition();
        } else {
            currentIndex = MusicPreferences.getInstance(BaseSettingsActivity.this).getAccentColorPosition();
        }

        // Avoids showing a dialog on an activity that is already closing.
        if (isFinishing()) return;

        // Type 0 shows the primary palette and any other type the accent palette; selections and
        // reset go through ColorPickerBridge.
        new ColorGridDialog().show(BaseSettingsActivity.this, currentIndex, (type == 0)
                        ? R.array.colors :R.array.accent_colors,
                new ColorPickerBridge(this, type, callback), true);
    }


    public void showColorPickerDialog(final int type, final ColorChooserDialog.ColorChooserCallback callback) {
        int currentIndex;
        if (type == 0) {
            currentIndex = MusicPreferences.getInstance(BaseSettingsActivity.this).getThemeColorPosition();
        } else {
            currentIndex = MusicPreferences.getInstance(BaseSettingsActivity.this).getAccentColorPosition();
        }

        if (isFinishing()) return;

        // The anonymous callback routes the choice exactly as ColorPickerBridge does for the grid
        // dialog, so both pickers behave the same.
        new ColorChooserDialog().show(BaseSettingsActivity.this, currentIndex, new ColorChooserDialog.ColorChooserCallback() {
            @Override
            public void onColorChosen(int color, int position, int which) {
                if (type == 0) {
                    onPrimaryColorChanged(position, color);
                } else {
                    onAccentColorChanged(position, color);
                }

                if (callback != null)
                    callback.onColorChosen(color, position, which);
            }
        });
    }


    /**
     * handles onClicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        switch (menuId) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the activity closes normally. With one entry, popping returns
        // to the root screen, so the settings title is restored first.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            super.onBackPressed();
        } else {
            try {
                if (count == 1) {
                    setTitle(R.string.menu_setting);
                }
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                // If popping fails, the activity is finished instead of being left on the current
                // screen.
                finish();
            }
        }
    }
}
