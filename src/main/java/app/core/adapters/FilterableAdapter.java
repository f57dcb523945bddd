/*
 * Adapter base that keeps the RecyclerView plumbing fixed and leaves the row types to subclasses:
 * onCreateViewHolder and onBindViewHolder only forward to the abstract onCreateItemHolder and
 * onBindItem, and the row count is read from items.
 */
package app.core.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClickableViewHolder.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter. Rows come from the public items list, which callers may replace or edit
 * before notifying; subclasses create and bind the holders and decide what a filter matches.
 */
public abstract class FilterableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null or replaced outright; getItemCount reads whatever list is current, but the view
     * updates only after a notify call.
     */
    public List<T> items;
    /**
     * Handed to the holders when they are created.
     */
    protected ItemActionListener actionListener;

    public FilterableAdapter() {
        // Starts with an empty mutable list and no listener.
        this(new ArrayList<T>(), null);
    }

    public FilterableAdapter(List<T> items, ItemActionListener listener) {
        this.items = items;
        this.actionListener = listener;
    }

    public void setItemListener(ItemActionListener listener) {
        this.actionListener = listener;
    }

    protected abstract boolean matchesFilter(T item, CharSequence filterString);

    protected abstract void onBindItem(RecyclerView.ViewHolder viewHolder, int position);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }
}
