/*
 * Adapts HeaderGridLayoutManagerFixed to the vertical axis, so code written against
 * GridOrientationHelper can read child edges, sizes and free space, and can shift children,
 * without checking orientation. Each method reads the wrapped manager when it is called, and the
 * only state is the manager reference set at construction. A child's extent runs from its
 * decorated top minus its top margin to its decorated bottom plus its bottom margin.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Measures children along the vertical axis, margins included.
class VerticalGridHelper implements HeaderGridLayoutManagerFixed.GridOrientationHelper {
    /**
     * Each method reads padding, size or decorated bounds from this manager when called, so
     * results follow its current layout.
     */
    final HeaderGridLayoutManagerFixed manager;

    VerticalGridHelper(HeaderGridLayoutManagerFixed layoutManager) {
        manager = layoutManager;
    }

    @Override
    public int getDecoratedMeasurement(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        // The top and bottom margins are added to the manager's value: getDecoratedMeasuredHeight() of 100 with margins 8
        // and 8 gives 116.
        return manager.getDecoratedMeasuredHeight(child)
                + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedMeasuredWidth(child)
                + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getStartAfterPadding() {
        return manager.getPaddingTop();
    }

    @Override
    public int getEndAfterPadding() {
        // This always equals getStartAfterPadding() plus getTotalSpace(): getHeight() 1000, getPaddingTop() 16, getPaddingBottom() 24
        // give start 16, end 976, total 960.
        return manager.getHeight() - manager.getPaddingBottom();
    }

    @Override
    public int getDecoratedEnd(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedBottom(child)
                + params.bottomMargin;
    }

    @Override
    public int getDecoratedStart(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedTop(child) - params.topMargin;
    }

    @Override
    public void offsetChildren(int amount) {
        manager.offsetChildrenVertical(amount);
    }

    @Override
    public int getTotalSpace() {
        return manager.getHeight() - manager.getPaddingTop()
                - manager.getPaddingBottom();
    }
}
