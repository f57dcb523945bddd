/*
 * Adapts grid dialog events to a settings activity. The stored pickerType sends a chosen color to
 * the primary hook (type 0) or the accent hook (anything else), then to the optional callback. The
 * reset button goes to onSettingsReset.
 */
package us.syvitro.activities;

import app.core.dialog.ColorChooserDialog;
import app.core.dialog.ColorGridDialog;

/**
 * Forwards grid dialog selections to the settings activity and the optional callback.
 */
class ColorPickerBridge implements ColorGridDialog.GridColorListener {

    final BaseSettingsActivity activity;
    final int pickerType;
    final ColorChooserDialog.ColorChooserCallback callback;

    ColorPickerBridge(BaseSettingsActivity act, int type, ColorChooserDialog.ColorChooserCallback cb) {
        this.activity = act;
        this.pickerType = type;
        this.callback = cb;
    }

    @Override
    public void onColorSelected(int color, int position, int which) {
        if (pickerType == 0) {
            activity.onPrimaryColorChanged(position, color);
        } else {
            activity.onAccentColorChanged(position, color);
        }

        // A null callback is allowed; the activity hook still runs.
        if (callback != null)
            callback.onColorChosen(color, position, which);
    }

    @Override
    public void onResetClicked() {
        activity.onSettingsReset();
    }

}
