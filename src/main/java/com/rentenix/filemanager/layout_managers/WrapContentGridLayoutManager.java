package com.rentenix.filemanager.layout_managers;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                   int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // Both stay 0 unless set below, so with state.getItemCount() not positive any axis the parent did not fix
        // exactly reports 0.
        int width = 0;
        int height = 0;
        if (state.getItemCount() > 0) {
            int unspecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int unspecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            View view = recycler.getViewForPosition(0);
            if (view == null) {
                if (getOrientation() == HORIZONTAL) {
                    throw null;
                }
                throw null;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Only getPaddingLeft()+getPaddingRight() and getPaddingTop()+getPaddingBottom() are subtracted here, with no per-child terms. Against a
            // size-0 unspecified spec the result floors at 0, so MATCH_PARENT and WRAP_CONTENT
            // give UNSPECIFIED 0 and a fixed 150 px gives EXACTLY 150.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(unspecWidth,
                    getPaddingLeft() + getPaddingRight(), p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(unspecHeight,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        } else {
            // EXACTLY 720 keeps 720; AT_MOST or UNSPECIFIED gives 0.
            width = widthMode != MeasureSpec.EXACTLY ? 0 : widthSize;
            height = heightMode != MeasureSpec.EXACTLY ? 0 : heightSize;
        }

        setMeasuredDimension(width, height);
    }

    protected WrapContentGridLayoutManager() {
        super(null, 1);
    }
}
