/*
 * Shows file history records in a RecyclerView, each row with a name, a path and a delete icon.
 * The delete icon removes the matching entry from the JSON array kept by HistoryStore and saves
 * the array back. It then removes the row from items and notifies the RecyclerView. Stored order
 * is the reverse of display order, so the holder converts the row position before removing.
 */
package com.rentenix.filemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.data.FileRecord;
import com.tools.apps.filemanager.R;

import app.core.adapters.FilterableAdapter;
import app.adapters.ClickableViewHolder;
import app.adapters.ClickableViewHolder.ItemActionListener;
import app.artwork.ThemeColors;
import app.artwork.AmazeFileUtils;
import common.history.HistoryStore;

import java.util.List;

import org.json.JSONArray;

public class HistoryAdapter extends FilterableAdapter<FileRecord> {

    public HistoryAdapter(List<FileRecord> list, ItemActionListener listener) {
        super(list, listener);
    }

    public class HistoryViewHolder extends ClickableViewHolder<FileRecord, ItemActionListener> {

        private TextView nameView, pathView;
        private ImageView deleteButton;

        public HistoryViewHolder(View itemView, ItemActionListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void initViews(View itemView) {
            nameView = itemView.findViewById(R.id.name);
            pathView = itemView.findViewById(R.id.path);
            deleteButton = itemView.findViewById(R.id.img_close);
            // The delete icon is tinted material black only while theme colors are unmodified;
            // otherwise its filter is cleared.
            if (!ThemeColors.getInstance().modified) {
                deleteButton.setColorFilter(ContextCompat.getColor(deleteButton.getContext(),
                        R.color.material_black));
            } else {
                deleteButton.clearColorFilter();
            }
        }


        public void bind(FileRecord item) {
            nameView.setText(item.getName());
            pathView.setText(item.getPath());
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion runs only when getAdapterPosition() is not NO_POSITION.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read once here for the store index and read again below
                        // for the in-memory removal.
                        Context context = deleteButton.getContext();
                        int position = getAdapterPosition();
                        JSONArray array = HistoryStore.load(context);
                        JSONArray finalArray = new JSONArray();
                        // Stored history runs opposite to display order: display position p maps
                        // to array index length - 1 - p. For example, length 5 and p 2 give index 2.
                        // JSONArray.remove exists only from KitKat on.
                        if (AmazeFileUtils.isAtLeastKitKat()) {
                            array.remove(array.length() - 1 - position);
                            finalArray = array;
                        } else {
                            // On older releases the array is rebuilt instead, copying every index
                            // except location.
                            int location = array.length() - 1 - position;
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    if (i != location) finalArray.put(array.get(i));
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        HistoryStore.save(context, finalArray);
                        int removedPosition = getAdapterPosition();
                        List<FileRecord> list = HistoryAdapter.this.items;
                        // The in-memory row is removed only if the list is non-null and still
                        // reaches that position; the store has already been saved either way.
                        if (list != null && list.size() > removedPosition) {
                            HistoryAdapter.this.items.remove(removedPosition);
                            HistoryAdapter.this.notifyItemRemoved(removedPosition);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected boolean matchesFilter(FileRecord item, CharSequence charSequence) {
        // No record matches any filter string.
        return false;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ((HistoryViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_item, parent,
                        false), actionListener);

    }
}
