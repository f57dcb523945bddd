package com.rentenix.filemanager.layout_managers;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose children are measured along one axis through an orientation helper.
 */
public class HeaderGridLayoutManagerFixed extends GridLayoutManager {

    public HeaderGridLayoutManagerFixed(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Sizes and positions of children along one axis (horizontal or vertical), margins included.
     */
    interface GridOrientationHelper {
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
