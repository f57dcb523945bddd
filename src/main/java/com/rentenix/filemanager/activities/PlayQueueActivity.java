package com.rentenix.filemanager.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.rentenix.filemanager.adapters.StorageAdapter;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;

/**
 * Base for activities whose play queue is the drawer fragment's adapter list. Row 0 of that list
 * is never treated as a queue entry.
 */
@SuppressLint("InlinedApi")
public abstract class PlayQueueActivity extends BaseMusicActivity implements View.OnClickListener {
    protected NavigationDrawerFragment drawerFragment;

    /**
     * Redraws the queue. It does nothing until both the drawer fragment and its adapter are set.
     */
    public void refreshQueue() {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                drawerFragment.adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Scans from the last row down to row 1 and removes only the last row whose path matches,
     * ignoring case. Nothing is removed when no row matches or the drawer fragment or its adapter
     * is null.
     */
    public void removeFileFromQueue(File file) {
        if (this.drawerFragment != null && this.drawerFragment.adapter != null) {
            StorageAdapter adapter = this.drawerFragment.adapter;
            String path = file.getPath();
            // the first row is skipped
            int c = adapter.getItemCount() - 1;
            while (true) {
                if (c < 1) {
                    break;
                } else if (adapter.getItem(c).getPath().equalsIgnoreCase(path)) {
                    adapter.items.remove(c - 1);
                    adapter.notifyDataSetChanged();
                    break;
                } else {
                    c--;
                }
            }
        }
    }
    public void onClick(View v) {}

    @TargetApi(19)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without a data intent are not
        // passed on.
        if (resultCode == Activity.RESULT_OK && data != null) {
            FileUtils.handleActivityResult(this,data,requestCode);
        }
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(false);
        applyDefaultColor();
    }
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent instead of the one that first started
        // the activity.
        setIntent(intent);
    }

    /**
     * Inserts the bookmark right after the first checked row at index 1 or later. For example, if
     * row 3 is checked, the bookmark goes to row 4 (items index 3, under the header). With no
     * checked row the list is unchanged but still refreshed.
     */
    public void insertNext(Bookmark bookmark) {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                StorageAdapter adapter = drawerFragment.adapter;
                for (int i = 1; i <= adapter.getItemCount() - 1; i++) {
                    if (adapter.getItem(i).isChecked()) {
                        adapter.items.add(i, bookmark);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Same placement as insertNext. The files keep their given order from index i+1 onward.
     */
    public void insertAllNext(ArrayList<Bookmark> files) {
        if (drawerFragment != null) {
            if (drawerFragment.adapter != null) {
                StorageAdapter adapter = drawerFragment.adapter;
                for (int i = 1; i <= adapter.getItemCount() - 1; i++) {
                    if (adapter.getItem(i).isChecked()) {
                        adapter.items.addAll(i, files);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }



}
