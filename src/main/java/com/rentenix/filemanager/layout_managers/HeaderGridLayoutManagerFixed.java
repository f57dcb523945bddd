/*
 * Grid layout manager for RecyclerView that only forwards its context, span count, orientation and
 * reverse flag to GridLayoutManager; its nested helper interface adds no method to the linear one
 * it extends.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose children are measured along one axis through an orientation helper.
 */
public class HeaderGridLayoutManagerFixed extends GridLayoutManager {

    public HeaderGridLayoutManagerFixed(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * The linear manager's measurements along one axis, taken from a grid.
     */
    interface GridOrientationHelper extends HeaderLayoutManagerFixed.LinearOrientationHelper {
    }
}
