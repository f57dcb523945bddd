/*
 * Lists bookmarks from FileUtils with a delete icon on each row, and can close a MaterialDialog
 * when a row is tapped. Deleting removes the same index from the stored bookmark list, saves it
 * and drops the row from items. It then tells the OnItemRemovedListener which bookmark went away.
 * Row taps go through dispatchClick to the holder's ItemActionListener.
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

import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.models.Bookmark;
import com.tools.apps.filemanager.R;

import app.core.adapters.FilterableAdapter;
import app.adapters.ClickableViewHolder;
import app.adapters.ClickableViewHolder.ItemActionListener;
import app.artwork.ThemeColors;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class RecentListAdapter extends FilterableAdapter<Bookmark> {

    private MaterialDialog dialog;
    /**
     * Receives the deleted Bookmark after storage and the list are updated; it may be null.
     */
    private RecentListAdapter.OnItemRemovedListener listener;

    public class RecentViewHolder extends ClickableViewHolder<Bookmark, ItemActionListener> {

        private TextView nameView, pathView;
        private ImageView deleteButton;

        public RecentViewHolder(View itemView, ItemActionListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void initViews(View itemView) {
            nameView = itemView.findViewById(R.id.name);
            pathView = itemView.findViewById(R.id.path);
            deleteButton = itemView.findViewById(R.id.img_close);
            if (!ThemeColors.getInstance().modified) {
                deleteButton.setColorFilter(ContextCompat.getColor(deleteButton.getContext(),
                        R.color.material_black));
            } else {
                deleteButton.clearColorFilter();
            }
        }

        @Override
        protected void dispatchClick(View view) {
            // Any dialog set through setDialog is dismissed before the tap is handled, even if the
            // tap is then dropped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The click is dropped without a listener or when getAdapterPosition() equals NO_POSITION.
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            listener.onItemClick(view, getAdapterPosition());
        }

        public void bind(Bookmark item) {
            nameView.setText(item.getName());
            pathView.setText(item.getPath());
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Context context = deleteButton.getContext();
                        int position = getAdapterPosition();
                        ArrayList<Bookmark> list = FileUtils.getBookmarks(context);
                        // Display position equals the stored index here, with no reversal: row 2
                        // deletes bookmark 2 from the stored list.
                        list.remove(position);
                        FileUtils.saveBookmarks(context, list);
                        int removedPosition = getAdapterPosition();
                        List<Bookmark> items = RecentListAdapter.this.items;
                        // The in-memory removal is skipped when the list is null or shorter than
                        // the position, but the stored list has already been saved by then.
                        if (items != null && items.size() > removedPosition) {
                            RecentListAdapter.this.items.remove(removedPosition);
                            RecentListAdapter.this.notifyItemRemoved(removedPosition);
                        }
                        if (RecentListAdapter.this.listener != null) {
                            // The listener receives the bound item, not the entry now at that
                            // position.
                            RecentListAdapter.this.listener.onItemRemoved(item);
                        }
                    }
                }
            });
        }
    }

    public RecentListAdapter(List<Bookmark> list, ItemActionListener listener,
                             OnItemRemovedListener itemRemovedListener) {
        super(list, listener);

        this.listener = itemRemovedListener;
    }

    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected boolean matchesFilter(Bookmark item, CharSequence charSequence) {
        // No bookmark matches any filter string.
        return false;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ((RecentViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_item, parent,
                        false), actionListener);
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(Bookmark bookmark);
    }
}
