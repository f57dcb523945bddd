/*
 * Builds a hue-by-shade palette in show, computing each cell with shade, and reuses
 * ColorGridDialog.createGrid with SHADES columns so that each grid row is one hue. The tapped
 * position is then split back into hue and shade for the callback.
 */
package app.core.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The full colour picker: one row per material hue, each in SHADES shades from light to dark with
 * the plain hue in the middle. A tap reports the colour, the hue's index (the position, as in the
 * grid dialog) and the shade's index, and closes the dialog.
 */
public class ColorChooserDialog {

    public interface ColorChooserCallback {
        void onColorChosen(int color, int position, int which);
    }

    static final int SHADES = 7;

    static final int[] HUES = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B
    };

    /**
     * Shade 0 is the hue mixed 60 % with white, shade SHADES / 2 the hue itself, the last one the
     * hue mixed 60 % with black.
     */
    static int shade(int hue, int which) {
        int middle = SHADES / 2;
        // With SHADES 7 the middle is 3: shade 0 gets amount 0.6 toward white, shade 1 gets 0.4,
        // shade 3 none, and shade 6 gets 0.6 toward black.
        float amount = 0.6f * Math.abs(which - middle) / middle;
        int target = which < middle ? 255 : 0;
        // Each channel moves linearly toward the target, e.g. a channel of 100 at shade 0 becomes
        // 100 + 155 * 0.6 = 193.
        return Color.rgb(
                Math.round(Color.red(hue) + (target - Color.red(hue)) * amount),
                Math.round(Color.green(hue) + (target - Color.green(hue)) * amount),
                Math.round(Color.blue(hue) + (target - Color.blue(hue)) * amount));
    }

    /**
     * index is the hue stored as the current position; its plain shade is ringed.
     */
    public void show(AppCompatActivity activity, int index, final ColorChooserCallback callback) {
        final int[] colors = new int[HUES.length * SHADES];
        for (int i = 0; i < colors.length; i++) {
            // Cell i holds hue i / SHADES and shade i % SHADES, e.g. cell 10 is hue 1, shade 3.
            colors[i] = shade(HUES[i / SHADES], i % SHADES);
        }
        // Hue 2 rings cell 2 * 7 + 3 = 17; an index out of range gives -1, which rings nothing.
        int selected = index >= 0 && index < HUES.length ? index * SHADES + SHADES / 2 : -1;

        GridView grid = ColorGridDialog.createGrid(activity, colors, selected, SHADES);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs; with a null callback a tap
                // just closes it.
                dialog.dismiss();
                if (callback != null) {
                    callback.onColorChosen(colors[position], position / SHADES, position % SHADES);
                }
            }
        });
        dialog.show();
    }
}
