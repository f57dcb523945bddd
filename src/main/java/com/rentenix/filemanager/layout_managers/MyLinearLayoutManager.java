package com.rentenix.filemanager.layout_managers;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        int[] measuredDimension = new int[2];
        if (state.getItemCount() > 0) {
            // This is the opposite polarity to MyGridLayoutManager. When getOrientation() is 0 the width gets
            // the unspecified spec (mode 0, size 0) and the height spec passes through; otherwise
            // the height is the unspecified axis.
            if (getOrientation() == HORIZONTAL) {
                int unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(recycler, 0, unspecifiedWidthSpec, heightSpec, measuredDimension);
            } else {
                int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(recycler, 0, widthSpec, unspecifiedHeightSpec, measuredDimension);
            }
        }

        // A non-exact mode takes the first child's size, or 0 without children, the width capped
        // by the spec size: EXACTLY 720 keeps 720, AT_MOST 720 with a 100 px child gives 100.
        setMeasuredDimension(Math.min(widthSize, widthMode == MeasureSpec.EXACTLY ? widthSize : measuredDimension[0]), heightMode == MeasureSpec.EXACTLY ? heightSize : measuredDimension[1]);

    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        // The four-term sum is removed from the parent size, floored at 0, before p.width applies:
        // AT_MOST 600 minus 40 with WRAP_CONTENT gives AT_MOST 560.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);

        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view), p.height);
        view.measure(childWidthSpec, childHeightSpec);

        measuredDimension[0] = getDecoratedMeasuredWidth(view);
        measuredDimension[1] = getDecoratedMeasuredHeight(view);
    }

    protected MyLinearLayoutManager() {
        super(null, HORIZONTAL, false);
    }
}
