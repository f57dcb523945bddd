/*
 * Scrolls the fragment's path view down just far enough that its last line's bottom lines up with
 * the view's bottom edge.
 */
package com.rentenix.filemanager.fragments;

import android.text.Layout;

class ScrollToBottomRunnable implements Runnable{
    final BrowseFragment fragment;

    ScrollToBottomRunnable(BrowseFragment f){
        fragment = f;
    }

    @Override
    public void run() {
        Layout layout = this.fragment.pathView.getLayout();
        // The layout is null before the text has been laid out; in that case nothing scrolls.
        if (layout != null) {
            // Bottom of last line minus current scroll minus view height, e.g. 300 - 0 - 200 = 100
            // px down; zero or less means no scroll is needed.
            int scrollDelta = (layout.getLineBottom(this.fragment.pathView.getLineCount() - 1) - this.fragment.pathView.getScrollY()) - this.fragment.pathView.getHeight();
            if (scrollDelta > 0) {
                this.fragment.pathView.scrollBy(0, scrollDelta);
            }
        }
    }
}
