/*
 * Base RecyclerView adapter for a list with an optional header row at position 0, followed by the
 * entries of items. getItemCount and getItemViewType add the header while header is non-null.
 * Holder creation and binding assume the concrete adapter is a StorageAdapter: the header uses
 * StorageViewHolder, and other rows use ItemViewHolder bound with a Bookmark from getItem.
 */
package com.rentenix.filemanager.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.models.Bookmark;
import com.tools.apps.filemanager.R;

import app.adapters.ClickableViewHolder.ItemActionListener;

import java.util.Collections;
import java.util.List;

/**
 *
 * Extension of {@link ManagedAdapter} to add support for header views
 */

public abstract class HeaderListAdapter<VH extends RecyclerView.ViewHolder,
        H, T, F> extends ManagedAdapter<VH> {

    /**
     * Both view types are negative. onCreateViewHolder also gives type -3 no holder.
     */
    private static final int TYPE_HEADER = -2;
    private static final int TYPE_ITEM = -1;

    /**
     * Starts as the shared empty list, and emptyList keeps that same reference.
     */
    public List<T> items = Collections.emptyList();
    protected H header;
    private ItemActionListener listener;
    public List<T> emptyList = items;

    public ItemActionListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        int itemCount = items != null ? items.size() : 0;

        // With a header and three items, the count is 4.
        if (hasHeader()) itemCount++;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (hasHeader() && position == 0) {
            StorageAdapter.StorageViewHolder.bind((StorageAdapter.StorageViewHolder) holder);
        } else {
            // Item rows go through getItem, which removes the header offset before the Bookmark is
            // bound.
            StorageAdapter adapter = (StorageAdapter) this;
            ((StorageAdapter.ItemViewHolder) holder).bind((Bookmark) adapter.getItem(position));
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new StorageAdapter.StorageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_view_header, parent,
                            false));
        } else if (viewType != -3) {
            // view type -3 gets no holder
            StorageAdapter adapter = (StorageAdapter) this;
            // ItemViewHolder is an inner class of StorageAdapter, so it is created through the
            // adapter instance and gets the listener returned by getListener.
            holder = adapter.new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drawer_list_item, parent,
                            false), adapter.getListener());
        }

        return (VH) holder;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {

        // we want to offset the position by one to adjust for the header view
        if (hasHeader() && items.size() > 0) {
            position -= 1;
        }
        return items.get(position);
    }

    protected boolean hasHeader() {
        return header != null;
    }

    public void setHeader(H header) {
        this.header = header;
    }
}
