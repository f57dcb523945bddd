/*
 * Feeds a spinner from a list of strings, with a plain face view and dropdown rows that show one
 * selected position in the accent color. The list is used as passed in, and addItem, removeItem
 * and replaceItem change it and then refresh the spinner. Each dropdown row has a close icon whose
 * tap goes to the ItemListener with the row's position; what happens next is up to that listener.
 */
package com.rentenix.filemanager.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rentenix.filemanager.listener.ItemListener;
import com.tools.apps.filemanager.R;

import app.artwork.ThemeColors;

import java.util.ArrayList;

/**
 * Adapter which holds the items for a spinner
 */
public class StringListAdapter extends BaseAdapter {

    private ArrayList<String> items;
    private ItemListener listener;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition or replaceItem
     * changes it. setSelectedPosition alone does not notify the spinner.
     */
    private int selectedPosition;

    public StringListAdapter(ItemListener listener, ArrayList<String> items) {
        this.items = items;
        this.listener = listener;
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void replaceItem(int position, String item) {
        items.set(position, item);
        // The replaced entry also becomes the selected one.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call, so the passed view is not reused here.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.spinner_default,
                viewGroup, false);
        TextView textView = view.findViewById(R.id.txt_name);
        textView.setText(items.get(i));
        return view;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup viewGroup) {
        ItemHolder holder;
        // Dropdown rows are reused: the holder is stored in the view's tag and fetched back on
        // later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.spinner_row, viewGroup, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bind(items.get(position), position);
        return convertView;
    }


    private class ItemHolder {

        private TextView label;
        private ImageView closeButton;

        public ItemHolder(View itemView) {
            label = itemView.findViewById(R.id.txt_name);
            closeButton = itemView.findViewById(R.id.img_close);
            int textColor;
            // Modified theme colors give white text on black, and unmodified ones give black on
            // white. The close icon is multiplied by the same text color.
            if (ThemeColors.getInstance().modified) {
                textColor = ContextCompat.getColor(itemView.getContext(), R.color.white);
                itemView.setBackgroundColor(ContextCompat
                        .getColor(itemView.getContext(),
                                R.color.black));
            } else {
                textColor = ContextCompat.getColor(itemView.getContext(), R.color.black);
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
            }

            label.setTextColor(textColor);
            closeButton.setColorFilter(new PorterDuffColorFilter(textColor,
                    PorterDuff.Mode.MULTIPLY));
        }

        public void bind(String name, final int position) {
            label.setText(name);
            int textColor;
            // The selected row uses the accent color. Other rows reset to the theme text color,
            // because a reused row may have been the selected one before.
            if (position == selectedPosition) {
                textColor = ThemeColors.getInstance().getAccentColor();
            } else if (ThemeColors.getInstance().modified) {
                textColor = ContextCompat.getColor(label.getContext(), R.color.white);
            } else {
                textColor = ContextCompat.getColor(label.getContext(), R.color.black);
            }
            label.setTextColor(textColor);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener sends the position given at bind time.
                    if (listener != null) listener.onItemClick(view, position);
                }
            });
        }
    }
    
}
