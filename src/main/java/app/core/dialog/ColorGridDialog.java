/*
 * show reads the palette from resources and hands it to createGrid, which ColorChooserDialog also
 * uses, then wraps the grid in an AlertDialog. A tap on an item dismisses the dialog and reports
 * the choice. The dialog is created before the tap handler is set because the handler captures it
 * in order to dismiss it.
 */
package app.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Grid of colour circles read from an array resource. A tap reports the colour and its index in
 * the array and closes the dialog; the circle at the current index is ringed.
 */
public class ColorGridDialog {

    public interface GridColorListener {
        /**
         * which is -1 here: the grid has no shades (see ColorChooserDialog).
         */
        void onColorSelected(int color, int position, int which);

        void onResetClicked();
    }

    /**
     * arrayRes is an array (or integer-array) of colours. showReset adds a Reset button that
     * calls onResetClicked.
     */
    public void show(AppCompatActivity activity, int currentIndex, int arrayRes, final GridColorListener listener, boolean showReset) {
        // Entries with no value become Color.BLACK; the TypedArray is recycled once read and must
        // not be used afterwards.
        TypedArray array = activity.getResources().obtainTypedArray(arrayRes);
        final int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();

        // Always five columns; a currentIndex outside the array rings nothing.
        GridView grid = createGrid(activity, colors, currentIndex, 5);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null);
        if (showReset) {
            builder.setNeutralButton("Reset", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // listener is used without a null check, both here and on a tap, so it must
                    // not be null; the neutral button closes the dialog by itself.
                    listener.onResetClicked();
                }
            });
        }
        final AlertDialog dialog = builder.create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                listener.onColorSelected(colors[position], position, -1);
            }
        });
        dialog.show();
    }

    /**
     * A grid of square cells, each showing one colour as a circle; the selected one gets a ring.
     */
    static GridView createGrid(final Context context, final int[] colors, final int selected, int columns) {
        // Sizes are given in dp and scaled by density, e.g. at density 2 the padding is 32 px, the
        // spacing 16 px and the ring 6 px.
        final float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        // Columns stretch to share the grid's width, and that stretched width sets each cell's
        // width.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing((int) (8 * density));
        grid.setVerticalSpacing((int) (8 * density));
        grid.setPadding(padding, padding, padding, padding);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell gets a fresh drawable below, so a ring from its earlier position
                // never carries over.
                View cell = convertView;
                if (cell == null) {
                    cell = new View(context) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            // Passing the width spec as the height makes each cell as tall as its
                            // column is wide, so the oval draws as a circle.
                            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                        }
                    };
                }
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(colors[position]);
                // Only the cell whose position equals selected gets the grey ring; -1 matches
                // none.
                if (position == selected) {
                    circle.setStroke((int) (3 * density), Color.GRAY);
                }
                cell.setBackground(circle);
                return cell;
            }
        });
        return grid;
    }
}
