/*
 * Adapts HeaderLayoutManagerFixed to the horizontal axis for code written against
 * LinearOrientationHelper, answering edge, size and free-space queries and shifting children along
 * x. Each method reads the wrapped manager when it is called, so the only state kept is the
 * manager reference. A child's extent runs from its decorated left minus its left margin to its
 * decorated right plus its right margin.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Measures children along the horizontal axis, margins included.
class HorizontalLinearHelper implements HeaderLayoutManagerFixed.LinearOrientationHelper {
    /**
     * Each method reads padding, size or decorated bounds from this manager when called, so
     * results follow its current layout.
     */
    final HeaderLayoutManagerFixed manager;

    HorizontalLinearHelper(HeaderLayoutManagerFixed layoutManager) {
        manager = layoutManager;
    }

    @Override
    public int getDecoratedMeasurement(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        // The left and right margins are added: getDecoratedMeasuredWidth() of 250 with margins 6 and 6 gives 262.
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
        // This always equals getStartAfterPadding() plus getTotalSpace(): getWidth() 720, getPaddingLeft() 24, getPaddingRight() 16
        // give start 24, end 704, total 680.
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
