/*
 * Shows one of two stored exclusion lists, or only a FAQ title, chosen by the launching intent's
 * "type" extra, and removes an entry when it is selected. onCreate stores the type in the static
 * listType before adding ExcludedPathFragment, whose loader, empty message and removal logic all
 * read that field. Removing an entry rewrites the matching comma-separated string in the "ignore"
 * preferences, drops the row from the adapter and broadcasts Main1.LIST_CHANGED.
 */
package com.rentenix.filemanager.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CursorUtils;
import app.core.adapters.FilterableAdapter;
import app.fragment.LoaderListFragment;
import app.artwork.MusicPreferences;

import com.rentenix.filemanager.adapters.ExcludeListAdapter;
import com.rentenix.filemanager.background.IgnoreListLoader;
import com.tools.apps.filemanager.R;

import java.util.List;

public class ExcludedPathActivity extends BaseMusicActivity {
    /**
     * Shared by the activity and its static fragment; it is -1 until onCreate runs, after which 0
     * selects the blacklist, 1 the excluded files and 2 the FAQ title.
     */
    public static int listType = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        getSupportActionBar();
        findViewById(R.id.background);
        getPrimaryColor();
        applyDefaultColor();

        // A missing extra defaults to 0, the blacklist; the value goes into listType before the
        // fragment is created because the fragment's loader reads it.
        int type = getIntent().getIntExtra("type", 0);
        listType = type;
        Fragment fragment;
        // Types 0 and 1 attach the same fragment class, which tells the lists apart by listType;
        // type 2 only sets a title, and any other value sets no title and adds no fragment.
        switch (type) {
            case 0:
                getSupportActionBar().setTitle(R.string.blacklist);

                fragment = new ExcludedPathFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                break;
            case 1:
                getSupportActionBar().setTitle(R.string.excluded_files);

                fragment = new ExcludedPathFragment();

                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                break;

            case 2:
                getSupportActionBar().setTitle(R.string.faq);
                break;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button acts like back, and with no break or return the item is still passed
            // on to the superclass.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * List fragment that loads the entries for the current listType, shows them in an
     * ExcludeListAdapter and deletes an entry from preferences when it is selected.
     */
    public static class ExcludedPathFragment extends LoaderListFragment {

        @Override
        protected Loader<List<String>> createLoader(int id, Bundle args) {
            // listType is read when the loader is created, so it holds the type set by the latest
            // onCreate.
            return new IgnoreListLoader(activity, listType);
        }

        @Override
        protected int getLoaderId() {
            return 10;
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }

        @Override
        protected String getEmptyMessage(AppCompatActivity activity) {
            // Type 0 gets the blacklist hint; every other type, including 1, gets the
            // excluded-folder hint.
            return activity.getString(listType == 0 ? R.string.no_black_listed_song_add_info : R.string.no_excluded_folder_add_info);
        }

        @Override
        protected RecyclerView.LayoutManager createItemDecoration() {
            return new LinearLayoutManager(activity);
        }

        /**
         * Registers this fragment as the adapter's item listener and redraws all rows once loading
         * finishes.
         */
        @Override
        protected void onDataLoaded(Loader loader, List data) {
            ((ExcludeListAdapter) adapter).setItemListener(this);
            ((ExcludeListAdapter) adapter).notifyDataSetChanged();
        }


        @Override
        protected void releaseResources() {

        }

        @Override
        public void onItemClick(View view, int position) {

        }

        // Removes the clicked entry from the stored comma-separated list
        @Override
        public void onItemSelected(View view, int position) {
            // The entry is taken from the adapter's own list by position; a null entry makes the
            // whole method do nothing.
            String entry = ((ExcludeListAdapter) adapter).items.get(position);
            if (entry != null) {
                if (listType == 0) {
                    MusicPreferences.getMusicInstance(activity);
                    // Both lists live in the "ignore" preferences file as comma-separated strings,
                    // under "ignoreall" for type 0 and "excluded" for any other type.
                    SharedPreferences preferences = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
                    String stored = preferences.getString("ignoreall", null);
                    if (stored != null) {
                        // An entry is matched whole, between commas, so stored "ab,b," minus "b"
                        // gives "ab,". If the key is absent, nothing is written, but the toast
                        // below still shows.
                        String updated = ("," + stored).replace("," + entry + ",", ",").substring(1);
                        System.out.println(updated);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("ignoreall", updated);
                        // commit() writes synchronously, so the stored list is already updated
                        // when the broadcast below is sent.
                        editor.commit();
                    }
                    CursorUtils.showToast(activity, activity.getString(R.string.removed_from_blacklist), Toast.LENGTH_LONG);
                } else {
                    MusicPreferences.getMusicInstance(activity);
                    // Excluded paths are stored with a trailing "%"
                    entry = entry + "%";
                    SharedPreferences preferences = activity.getSharedPreferences("ignore", Context.MODE_PRIVATE);
                    String stored = preferences.getString("excluded", null);
                    if (stored != null) {
                        // With the "%" suffix added, stored "/x/y%,/y%," minus "/y" gives "/x/y%,".
                        String updated = ("," + stored).replace("," + entry + ",", ",").substring(1);
                        System.out.println(updated);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("excluded", updated);
                        editor.commit();
                    }
                    CursorUtils.showToast(activity, activity.getString(R.string.removed_from_excluded_path), Toast.LENGTH_LONG);
                }
                // Removing the row from the adapter's list and notifying only that position
                // updates the screen without reloading from preferences.
                ExcludeListAdapter listAdapter = (ExcludeListAdapter) adapter;
                List<String> items = listAdapter.items;
                if (items != null) {
                    items.remove(position);
                    listAdapter.notifyItemRemoved(position);
                }
                // Sent for either list type, whether or not a stored string existed to rewrite.
                activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                // Once the last row is gone, the empty message for the current listType is shown
                // instead of the list.
                if (((ExcludeListAdapter) adapter).getItemCount() == 0) {
                    showEmptyMessage();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        @Override
        protected void onActivityAttached(AppCompatActivity activity) {
            // Turns on this fragment's options menu before the parent's attach handling runs.
            setHasOptionsMenu(true);
            super.onActivityAttached(activity);
        }


        @Override
        public FilterableAdapter createAdapter() {
            // The casts to ExcludeListAdapter elsewhere in this fragment depend on this factory
            // returning that type.
            return new ExcludeListAdapter();
        }

    }
}
