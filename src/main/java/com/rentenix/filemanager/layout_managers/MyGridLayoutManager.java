package com.rentenix.filemanager.layout_managers;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When state.getItemCount() is positive only position 0 is measured, and an axis the parent did not fix
 * exactly takes its size; otherwise only the axes the parent fixed exactly keep a size.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        int[] measuredDimension = new int[2];
        if (state.getItemCount() > 0) {
            // When getOrientation() is nonzero the height spec is unspecified (mode 0 is UNSPECIFIED, size 0)
            // and the width spec passes through; otherwise the width is the unspecified axis.
            if (getOrientation() != HORIZONTAL) {
                int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(recycler, 0, widthSpec, unspecifiedHeightSpec, measuredDimension);
            } else {
                measureChild(recycler, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec, measuredDimension);
            }
        }

        // A non-exact mode takes the first child's size, or 0 without children, and the width is
        // capped by the spec size: EXACTLY 1080 gives 1080, AT_MOST 1080 with a 200 px child 200.
        setMeasuredDimension(Math.min(widthSize, widthMode == MeasureSpec.EXACTLY ? widthSize : measuredDimension[0]), heightMode == MeasureSpec.EXACTLY ? heightSize : measuredDimension[1]);

    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        // getChildMeasureSpec subtracts the four-term sum from the spec size, floored at 0:
        // EXACTLY 1080 minus 48 with MATCH_PARENT gives EXACTLY 1032, while a fixed 200 px gives
        // EXACTLY 200.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);

        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view), p.height);
        view.measure(childWidthSpec, childHeightSpec);

        measuredDimension[0] = getDecoratedMeasuredWidth(view);
        measuredDimension[1] = getDecoratedMeasuredHeight(view);
    }

    protected MyGridLayoutManager() {
        super(null, 1);
    }

}
