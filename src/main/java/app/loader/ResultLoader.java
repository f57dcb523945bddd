package app.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.RejectedExecutionException;

/**
 * Keeps the last delivered result in data so that a restart can hand it back without loading
 * again.
 */
public abstract class ResultLoader<D> extends AsyncTaskLoader<D> {

    protected D data;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // A result arriving while isReset() is true is dropped and not cached.
        if (isReset()) {
            return;
        }

        this.data = data;

        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        // Clearing data after cancelLoad() makes the next onStartLoading() start a fresh load.
        cancelLoad();
        data = null;
    }

    @Override
    protected void onStartLoading() {
        // Deliver a cached result if there is one, otherwise start a new load
        D data = this.data;
        if (data != null) {
            if (!isReset()) {
                this.data = data;
                super.deliverResult(data);
            }
        } else if (takeContentChanged() || this.data == null) {
            try {
                forceLoad();
            }
            catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

}
