/*
 * Linear layout manager for RecyclerView that passes its constructor arguments unchanged to
 * LinearLayoutManager and declares, without implementing, a package-private helper interface for
 * measuring children along one axis. Nothing in this class calls that helper, and the grid
 * manager's GridOrientationHelper extends it.
 */
package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose children are measured along one axis through an orientation helper.
 */
public class HeaderLayoutManagerFixed extends LinearLayoutManager {

    public HeaderLayoutManagerFixed(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Sizes and positions of children along one axis (horizontal or vertical), margins included.
     */
    interface LinearOrientationHelper {
        int getDecoratedMeasurement(View child);

        int getDecoratedMeasurementInOther(View child);

        int getStartAfterPadding();

        int getEndAfterPadding();

        int getDecoratedEnd(View child);

        int getDecoratedStart(View child);

        void offsetChildren(int amount);

        int getTotalSpace();
    }
}
