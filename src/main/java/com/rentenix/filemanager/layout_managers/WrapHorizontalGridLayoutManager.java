/*
 * A grid layout manager that uses GridLayoutManager's own measuring only when the parent fixes
 * both width and height exactly, then returns at once. The constructor passes a null context and a
 * span count of 1, and setSpanCount forwards its argument unchanged.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapHorizontalGridLayoutManager extends GridLayoutManager {

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // Both axes must be EXACTLY; one EXACTLY and one AT_MOST does not qualify.
        final boolean measureSpecModeIsExactly = widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
        if (measureSpecModeIsExactly) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        getOrientation();
        throw null;
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
    }

    protected WrapHorizontalGridLayoutManager() {
        super(null, 1);
    }
}
