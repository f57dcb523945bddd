package app.loader;

import android.content.Context;

import java.util.concurrent.RejectedExecutionException;

/**
 * Keeps the last delivered result in data so that a restart can hand it back without loading
 * again.
 */
public abstract class ResultLoader<D> extends d.l.b.a<D> {

    protected D data;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public void c(D data) {
        // A result arriving while g() is true is dropped and not cached.
        if (g()) {
            return;
        }

        this.data = data;

        super.c(data);
    }

    @Override
    protected void h() {
        // Clearing data after b() makes the next i() start a fresh load.
        b();
        data = null;
    }

    @Override
    protected void i() {
        // Deliver a cached result if there is one, otherwise start a new load
        D data = this.data;
        if (data != null) {
            if (!g()) {
                this.data = data;
                super.c(data);
            }
        } else if (n() || this.data == null) {
            try {
                e();
            }
            catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

}
