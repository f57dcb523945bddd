package app.core.adapters;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ClickableViewHolder.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter. Rows come from the public items list, which callers may replace or edit
 * before notifying; subclasses create and bind the holders and decide what a filter matches.
 */
public abstract class FilterableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public List<T> items;
    /**
     * Handed to the holders when they are created.
     */
    protected ItemActionListener actionListener;
    private List<T> originalItems;

    public FilterableAdapter() {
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
        return items == null ? 0 : items.size();
    }

    /**
     * Filters against a snapshot of items taken on the first call, so narrowing never loses
     * entries; an empty text brings the snapshot back.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                if (originalItems == null) {
                    originalItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
                }
                List<T> filtered = new ArrayList<T>();
                for (T item : originalItems) {
                    if (charSequence == null || charSequence.length() == 0 || matchesFilter(item, charSequence)) {
                        filtered.add(item);
                    }
                }
                results.count = filtered.size();
                results.values = filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                items = (List<T>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
