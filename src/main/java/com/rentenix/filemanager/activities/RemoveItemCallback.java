/*
 * Acts on the button chosen in a tab-removal dialog, using the activity, pager fragment and tab
 * position fixed at construction.
 */
package com.rentenix.filemanager.activities;

import android.content.DialogInterface;

import com.rentenix.filemanager.adapters.StringListAdapter;
import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.fragments.MainPagerFragment;

class RemoveItemCallback implements DialogUtils.IndexCallback {
    final MainActivity activity;
    final MainPagerFragment fragment;
    final int position;

    RemoveItemCallback(MainActivity mainActivity, MainPagerFragment fragment, int position) {
        this.activity = mainActivity;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChoice(int choice) {
        // Only BUTTON_POSITIVE does anything. The same position is removed from the fragment's
        // tabs and then from the tab spinner's adapter, and saveAndExit runs after both. Any other
        // choice falls through the switch with no effect.
        switch (choice) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.removeTab(position);
                ((StringListAdapter)activity.tabSpinner.getAdapter()).removeItem(position);
                activity.saveAndExit(fragment);
        }
    }
}
