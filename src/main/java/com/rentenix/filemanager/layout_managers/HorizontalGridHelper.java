/*
 * Adapts HeaderGridLayoutManagerFixed to the horizontal axis, so code written against
 * GridOrientationHelper can read child edges, sizes and free space, and can shift children,
 * without checking orientation. Each method reads the wrapped manager when it is called, and the
 * only state is the manager reference set at construction. A child's extent runs from its
 * decorated left minus its left margin to its decorated right plus its right margin.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Measures children along the horizontal axis, margins included.
class HorizontalGridHelper implements HeaderGridLayoutManagerFixed.GridOrientationHelper {
    /**
     * Each method reads padding, size or decorated bounds from this manager when called, so
     * results follow its current layout.
     */
    final HeaderGridLayoutManagerFixed manager;

    HorizontalGridHelper(HeaderGridLayoutManagerFixed layoutManager) {
        manager = layoutManager;
    }

    @Override
    public int getDecoratedMeasurement(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        // The left and right margins are added to the manager's value: getDecoratedMeasuredWidth() of 300 with margins 12
        // and 4 gives 316.
        return manager.getDecoratedMeasuredWidth(child)
                + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getDecoratedMeasurementInOther(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedMeasuredHeight(child)
                + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getStartAfterPadding() {
        return manager.getPaddingLeft();
    }

    @Override
    public int getEndAfterPadding() {
        // This always equals getStartAfterPadding() plus getTotalSpace(): getWidth() 1080, getPaddingLeft() 20, getPaddingRight()
        // 20 give start 20, end 1060, total 1040.
        return manager.getWidth() - manager.getPaddingRight();
    }

    @Override
    public int getDecoratedEnd(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedRight(child)
                + params.rightMargin;
    }

    @Override
    public int getDecoratedStart(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        return manager.getDecoratedLeft(child) - params.leftMargin;
    }

    @Override
    public void offsetChildren(int amount) {
        manager.offsetChildrenHorizontal(amount);
    }

    @Override
    public int getTotalSpace() {
        return manager.getWidth() - manager.getPaddingLeft()
                - manager.getPaddingRight();
    }
}
