/*
 * Sizes a grid from its first item instead of from the parent's spec. With at least one item,
 * position 0 is fetched from the recycler and measured against unspecified specs on both axes, and
 * its measured width and height become this manager's size whatever modes the parent passed. With
 * no items, an EXACTLY axis, or any mode the switch does not name, keeps the spec size, and
 * AT_MOST or UNSPECIFIED axes report 0.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapGridLayoutManager extends GridLayoutManager {
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                   int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // Both branches below overwrite these defaults.
        int width = 0;
        int height = 0;
        if (state.getItemCount() > 0) {
            int unspecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int unspecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            View view = recycler.getViewForPosition(0);
            if (view == null) {
                throw null;
            }
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Only padding is subtracted, with no decoration or margin terms. Against a size-0
            // unspecified spec the remaining space clamps to 0, so a fixed 120 px width becomes
            // EXACTLY 120, while MATCH_PARENT or WRAP_CONTENT become UNSPECIFIED 0.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(unspecWidth,
                    getPaddingLeft() + getPaddingRight(), p.width);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(unspecHeight,
                    getPaddingTop()  + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // These are plain measured sizes, so item decorations and margins are left out of this
            // manager's size.
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        } else {
            switch (widthMode) {
                // EXACTLY shares a branch with default, so only AT_MOST and UNSPECIFIED change the
                // result.
                case MeasureSpec.EXACTLY:
                default:
                    width = widthSize;
                    break;
                case MeasureSpec.AT_MOST:
                    // min(size, 0) is 0 for any nonnegative spec size, so an AT_MOST 600 parent
                    // still gets 0.
                    width = Math.min(widthSize, 0);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    width = 0;
                    break;
            }

            // The same rule applies to height: EXACTLY 400 keeps 400, while AT_MOST 400 or
            // UNSPECIFIED gives 0.
            switch (heightMode) {
                case MeasureSpec.EXACTLY:
                default:
                    height = heightSize;
                    break;
                case MeasureSpec.AT_MOST:
                    height = Math.min(heightSize, 0);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    height = 0;
                    break;
            }
        }

        setMeasuredDimension(width, height);
    }

    protected WrapGridLayoutManager() {
        super(null, 1);
    }
}
