/*
 * Shows loader results in the RecyclerView that RecyclerFragment sets up. When the host activity
 * attaches, it starts a loader with the subclass's id on the activity's support LoaderManager and
 * passes itself as the callbacks. onCreateLoader shows the progress view and delegates creation.
 * onLoadFinished hides the progress view, creates the adapter lazily, replaces or clears the
 * adapter's items, toggles the empty message, and calls onDataLoaded for both empty and non-empty
 * results.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.apps.filemanager.R;

import java.util.List;

import app.core.adapters.FilterableAdapter;

public abstract class LoaderListFragment<T extends FilterableAdapter<F>, F> extends RecyclerFragment<T> implements LoaderManager.LoaderCallbacks<List<F>> {

    abstract protected Loader<List<F>> createLoader(int id, Bundle args);

    abstract protected int getLoaderId();

    abstract protected String getEmptyMessage(AppCompatActivity activity);

    abstract public void onLoaderReset(Loader<List<F>> loader);

    abstract protected void onDataLoaded(Loader<List<F>> loader, List<F> list);

    /**
     * Supplies the layout manager that is set on the list the first time a non-empty result
     * arrives.
     */
    abstract protected RecyclerView.LayoutManager createItemDecoration();

    protected void showEmptyMessage() {
        TextView empty = view.findViewById(R.id.empty);
        empty.setText(getEmptyMessage(activity));
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(Loader<List<F>> loader, List<F> data) {
        setProgressVisible(false);

        if (adapter == null) {
            adapter = createAdapter();

            // An adapter already set on the RecyclerView is kept; the new one is only stored in
            // the field.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
        }

        final TextView empty = view.findViewById(R.id.empty);

        // A null or empty result empties the current item list in place rather than assigning the
        // new list, then shows the empty text.
        if (data == null || data.isEmpty()) {
            if (adapter != null && adapter.items != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }

            empty.setText(getEmptyMessage(activity));
            empty.setVisibility(View.VISIBLE);
            onDataLoaded(loader, data);

            return;
        }

        empty.setVisibility(View.GONE);
        // The delivered list itself becomes the adapter's items.
        adapter.items = data;
        adapter.notifyDataSetChanged();

        // The layout manager is set only once, and only on the first non-empty delivery.
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager decoration = createItemDecoration();
            recyclerView.setLayoutManager(decoration);
        }

        onDataLoaded(loader, data);
    }

    @Override
    public Loader<List<F>> onCreateLoader(int id, Bundle args) {
        // The progress view stays until onLoadFinished hides it on delivery.
        setProgressVisible(true);
        return createLoader(id, args);
    }

    @Override
    protected void onActivityAttached(AppCompatActivity activity) {
        // Null loader args reach createLoader through onCreateLoader.
        activity.getSupportLoaderManager().initLoader(getLoaderId(), null, this);
    }
}
