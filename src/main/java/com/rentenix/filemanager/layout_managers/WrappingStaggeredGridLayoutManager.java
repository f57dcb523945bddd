/*
 * Sizes a GridLayoutManager from its first item. onMeasure gives the scrolling axis an unspecified
 * spec and passes the parent's spec through for the other axis. measureChild then fetches position
 * 0 from the recycler, measures it and writes its decorated width and height into a two-element
 * array. That array stays zero when the state reports no items, so non-exact axes then collapse to
 * 0, while EXACTLY axes keep the spec size.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappingStaggeredGridLayoutManager extends GridLayoutManager {

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // Index 0 holds the width and index 1 the height; only measureChild fills them.
        int[] measuredDimension = new int[2];
        if (state.getItemCount() > 0) {
            if (getOrientation() == HORIZONTAL) {
                // The branches match MyLinearLayoutManager: getOrientation() of 0 leaves the width unspecified
                // (mode 0, size 0), otherwise the height.
                int unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(recycler, 0, unspecifiedWidthSpec, heightSpec, measuredDimension);
            } else {
                int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureChild(recycler, 0, widthSpec, unspecifiedHeightSpec, measuredDimension);
            }
        }

        // Non-exact modes take the first child's size, or 0 without children, the width capped by
        // the spec size: EXACTLY 1080 keeps 1080, AT_MOST 1080 with a 200 px child gives 200.
        setMeasuredDimension(Math.min(widthSize, widthMode == MeasureSpec.EXACTLY ? widthSize : measuredDimension[0]), heightMode == MeasureSpec.EXACTLY ? heightSize : measuredDimension[1]);

    }


    /**
     * Measures twice: measureChildWithMargins runs first, then view.measure runs again with specs
     * built from the given parent specs minus padding and the child's decorated edge positions,
     * and only that second result is read.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        measureChildWithMargins(view, 0, 0);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

        // getChildMeasureSpec floors the remaining space at 0, so a large sum of offsets yields
        // size 0 instead of a negative size.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);

        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom() + getDecoratedTop(view) + getDecoratedBottom(view), p.height);
        view.measure(childWidthSpec, childHeightSpec);

        // Decorated sizes add the item decoration insets, so a 200 px view with 8 px insets on
        // each side reports 216.
        measuredDimension[0] = getDecoratedMeasuredWidth(view);
        measuredDimension[1] = getDecoratedMeasuredHeight(view);
    }

    protected WrappingStaggeredGridLayoutManager() {
        // The context is null and the span count is 1, so the orientation stays
        // GridLayoutManager's vertical default.
        super(null, 1);
    }
}
