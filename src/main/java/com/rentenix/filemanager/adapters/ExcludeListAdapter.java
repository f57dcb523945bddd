/*
 * Lists excluded paths in a RecyclerView on top of FilterableAdapter, which holds the items list
 * and actionListener. onCreateItemHolder inflates each row and passes actionListener to the
 * holder, and onBindItem hands that row's string to bind. A tap on the row reaches onItemClick
 * through dispatchClick, while bind wires the close icon to onItemSelected.
 */
package com.rentenix.filemanager.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.apps.filemanager.R;

import app.core.adapters.FilterableAdapter;
import app.adapters.ClickableViewHolder;
import app.adapters.ClickableViewHolder.ItemActionListener;
import app.artwork.ThemeColors;

/**
 * Shows one excluded path per row. A row click goes to onItemClick, and its close button goes to
 * onItemSelected, both with the value of getAdapterPosition().
 */
public class ExcludeListAdapter extends FilterableAdapter<String> {

    public class ExcludeViewHolder extends ClickableViewHolder<String, ItemActionListener> {

        private TextView pathView;
        private ImageView closeButton;

        public ExcludeViewHolder(View itemView, ItemActionListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void initViews(View itemView) {
            pathView = itemView.findViewById(R.id.path);
            closeButton = itemView.findViewById(R.id.img_close);
            // The close icon is tinted material black only while the theme colors are unmodified;
            // otherwise any earlier filter is cleared so the icon keeps its own color.
            if (!ThemeColors.getInstance().modified) {
                closeButton.setColorFilter(ContextCompat.getColor(closeButton.getContext(),
                        R.color.material_black));
            } else {
                closeButton.clearColorFilter();
            }
        }

        @Override
        protected void dispatchClick(View view) {
            // Unlike the close button, a row click passes getAdapterPosition() on even when it is
            // NO_POSITION.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }


        public void bind(String path) {
            pathView.setText(path);
            // A new listener is set on each bind. It asks the holder for its position at click
            // time, so a recycled row reports its current position rather than the one it was
            // bound with.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is dropped when getAdapterPosition() equals NO_POSITION or when no action listener
                    // is attached.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION ||
                            actionListener == null) return;
                    actionListener.onItemSelected(view, getAdapterPosition());

                }
            });
        }
    }

    @Override
    protected boolean matchesFilter(String item, CharSequence filterString) {
        // Every item is reported as not matching, whatever the filter string.
        return false;
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder viewHolder, int position) {
        ((ExcludeViewHolder) viewHolder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new ExcludeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exclude_list_item, parent,
                        false), actionListener);
    }
}
