package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.apps.filemanager.R;

import java.util.List;

import app.lists.DataAdapter;

/**
 * Shows a loader's list in the recycler. A progress view appears while loading and an empty
 * message when there is no data.
 */
public abstract class LoaderListFragment<T extends DataAdapter<?, F, ?>, F> extends RecyclerFragment<T> implements d.l.a.a.a_2<List<F>> {

    abstract protected d.l.b.b<List<F>> createLoader(int id, Bundle args);

    abstract protected int getLoaderId();

    abstract protected String getEmptyMessage(AppCompatActivity activity);

    abstract protected void onLoaderReset(d.l.b.b<List<F>> loader);

    abstract protected void onDataLoaded(d.l.b.b<List<F>> loader, List<F> list);

    abstract protected RecyclerView.l createItemDecoration();

    /**
     * Reads the view set in onViewCreated, so call this only after that.
     */
    protected void showEmptyMessage() {
        TextView empty = (TextView) view.findViewById(R.id.empty);
        empty.setText(getEmptyMessage(activity));
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void m(d.l.b.b<List<F>> loader, List<F> data) {
        setProgressVisible(false);

        // The adapter is created on the first delivery if none has been set.
        if (adapter == null) {
            adapter = createAdapter();

            if (recyclerView.K() == null) {
                recyclerView.x0(adapter);
            }
        }

        final TextView empty = (TextView) view.findViewById(R.id.empty);

        // Null and empty lists are handled alike: old rows are cleared, the empty message is
        // shown, and onDataLoaded still receives the list, which may be null.
        if (data == null || data.isEmpty()) {
            if (adapter != null && adapter.items != null) {
                adapter.items.clear();
                adapter.g();
            }

            empty.setText(getEmptyMessage(activity));
            empty.setVisibility(View.VISIBLE);
            onDataLoaded(loader, data);

            return;
        }

        empty.setVisibility(View.GONE);
        // The adapter keeps the delivered list itself, with no copy made here.
        adapter.items = data;
        adapter.g();

        if (recyclerView.R() == null) {
            RecyclerView.l decoration = createItemDecoration();
            recyclerView.A0(decoration);
        }

        onDataLoaded(loader, data);
    }

    @Override
    public d.l.b.b<List<F>> o(int id, Bundle args) {
        // The progress view stays until m hides it on delivery.
        setProgressVisible(true);
        return createLoader(id, args);
    }

    @Override
    protected void onActivityAttached(AppCompatActivity activity) {
        // Registers under getLoaderId() with a null arguments bundle.
        activity.getSupportLoaderManager().d(getLoaderId(), null, this);
    }

    @Override
    public void r(d.l.b.b<List<F>> loader) {
        onLoaderReset(loader);
    }
}
