/*
 * Adds a RecyclerView, a progress view and a floating action button to BaseActivityFragment by
 * inflating one shared layout and tinting the button with the theme accent color. Subclasses
 * supply the adapter, and setProgressVisible switches between the progress view and the list so
 * that one of them is visible at a time.
 */
package app.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tools.apps.filemanager.R;

import app.adapters.ClickableViewHolder;
import app.artwork.ThemeColors;
import app.core.adapters.FilterableAdapter;

public abstract class RecyclerFragment<T extends FilterableAdapter<?>> extends
        BaseActivityFragment implements ClickableViewHolder.ItemActionListener {


    protected T adapter;
    protected RecyclerView recyclerView;

    private View progressView;
    private FloatingActionButton floatingButton;

    /**
     * LoaderListFragment calls this lazily when the first load finishes.
     */
    public abstract T createAdapter();

    /**
     * Needs initViews to have found both views first.
     */
    protected void setProgressVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        getArguments();
        // The subclass hook runs before any view lookup.
        onPreInit();

        recyclerView = view.findViewById(R.id.rv);
        progressView = view.findViewById(R.id.linlaHeaderProgress);
        floatingButton = view.findViewById(R.id.fab);

        int accentColor = ThemeColors.getInstance().getAccentColor();
        floatingButton.setRippleColor(accentColor);
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_abstract, container, false);
    }

    protected void onPreInit() {

    }

    @Override
    protected void onViewDestroyed() {

    }


}
