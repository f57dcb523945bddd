/*
 * Receives click and long-click events for a list item, given its view and position.
 */
package com.rentenix.filemanager.listener;

import android.view.View;

public interface ItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
