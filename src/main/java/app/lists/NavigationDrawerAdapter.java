/*
 * Feeds the navigation drawer list from two parallel arrays, titles and icons. getView reuses or
 * inflates a single-TextView row, sets its text and left icon, and colours it. setSelectedPosition
 * moves the highlight and redraws the list. Text colour is decided at draw time from the
 * ThemeColors singleton and from hasBackground, which is fixed at construction.
 */
package app.lists;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.artwork.ThemeColors;

/**
 * Drawer rows: a title with its icon on the left. The selected row takes the accent colour; the
 * others are white on a dark theme or a background image, black otherwise.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private final Context context;
    private final boolean hasBackground;
    private String[] titles;
    private int[] icons;
    private int selectedPosition;

    public NavigationDrawerAdapter(Context context, String[] titles, int[] icons, boolean hasBackground) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.hasBackground = hasBackground;
    }

    /**
     * notifyDataSetChanged is not called here, so the list shows the new arrays only at its next
     * redraw, for example one caused by setSelectedPosition.
     */
    public void setItems(String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform simple_list_item_1 layout has a TextView as its root, so the cast holds for
        // freshly inflated and recycled rows alike.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(titles[position]);
        // icons may be null or shorter than titles; those rows get 0, which draws no left icon.
        int icon = icons != null && position < icons.length ? icons[position] : 0;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // Places 16dp between icon and text, converted to pixels; for example, at density 2 this
        // is 32 px.
        row.setCompoundDrawablePadding((int) (16 * context.getResources().getDisplayMetrics().density));
        if (position == selectedPosition) {
            row.setTextColor(ThemeColors.getInstance().getAccentColor());
        } else {
            row.setTextColor(ThemeColors.getInstance().modified || hasBackground ? Color.WHITE : Color.BLACK);
        }
        return row;
    }
}
