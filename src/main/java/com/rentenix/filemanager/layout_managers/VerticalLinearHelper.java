/*
 * Adapts HeaderLayoutManagerFixed to the vertical axis for code written against
 * LinearOrientationHelper, answering edge, size and free-space queries and shifting children along
 * y. Each method reads the wrapped manager when it is called, so the only state kept is the
 * manager reference. A child's extent runs from its decorated top minus its top margin to its
 * decorated bottom plus its bottom margin.
 */
package com.rentenix.filemanager.layout_managers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Measures children along the vertical axis, margins included.
class VerticalLinearHelper implements HeaderLayoutManagerFixed.LinearOrientationHelper {
    /**
     * Each method reads padding, size or decorated bounds from this manager when called, so
     * results follow its current layout.
     */
    final HeaderLayoutManagerFixed manager;

    VerticalLinearHelper(HeaderLayoutManagerFixed layoutManager) {
        manager = layoutManager;
    }

    @Override
    public int getDecoratedMeasurement(View child) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        // The top and bottom margins are added: getDecoratedMeasuredHeight() of 64 with margins 4 and 4 gives 72.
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
        // This always equals getStartAfterPadding() plus getTotalSpace(): getHeight() 800, getPaddingTop() 10, getPaddingBottom() 30
        // give start 10, end 770, total 760.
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
