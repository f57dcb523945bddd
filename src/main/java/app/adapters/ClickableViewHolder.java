/*
 * Base row holder for RecyclerView adapters: the constructor stores the listener, calls initViews,
 * then hooks row click and long click to that listener with the row's current adapter position.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that looks up its views in initViews and passes row clicks and long clicks to the
 * listener with the row's adapter position.
 */
public abstract class ClickableViewHolder<T, L extends ClickableViewHolder.ItemActionListener> extends RecyclerView.ViewHolder {

    protected L listener;

    public ClickableViewHolder(View itemView, L listener) {
        super(itemView);
        this.listener = listener;
        // initViews runs before the subclass's field initializers, so a subclass field that has an
        // initializer would overwrite what initViews set.
        initViews(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchClick(view);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, leaving the long click unconsumed, when there is no listener or
                // the row has no position, e.g. while it is being removed.
                return ClickableViewHolder.this.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION
                        && ClickableViewHolder.this.listener.onItemLongClick(view, getAdapterPosition());
            }
        });
    }

    protected abstract void initViews(View itemView);

    protected void dispatchClick(View view) {
        if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onItemSelected(View view, int position);
    }
}
