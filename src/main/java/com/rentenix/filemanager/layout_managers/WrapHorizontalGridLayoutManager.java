package com.rentenix.filemanager.layout_managers;

import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapHorizontalGridLayoutManager extends GridLayoutManager {

    @Override
    public void L0(RecyclerView.r recycler, RecyclerView.u state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // The specs go unchanged to GridLayoutManager only when both axes are EXACTLY. One exact
        // axis is not enough.
        final boolean measureSpecModeIsExactly = widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY;
        if (measureSpecModeIsExactly) {
            super.L0(recycler, state, widthSpec, heightSpec);
            return;
        }
        L1();
        throw null;
    }

    @Override
    public void V1(int spanCount) {
        super.V1(spanCount);
    }

    protected WrapHorizontalGridLayoutManager() {
        super(null, 0);
    }
}
