/*
 * Hosts the file browser's tabs in a ViewPager, one AdFolderFragment per open path, with a
 * floating action button menu for creating files and folders. initTabs restores the saved tab
 * paths and selected index from FilePreferences, and saveTabs writes them back in the same
 * "%,"-joined form. Tab changes are passed to MainActivity through addTabForPath, selectTab and
 * updateTabPath, so the activity's tabs follow the pager. canGoBack, refreshCurrentFolder and
 * applyFilter act on the pager's current fragment and do nothing when no tab exists. The activity
 * and views must be set before initTabs runs, which happens in onCreateView or, failing that, in
 * onActivityCreated.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.FragmentTabAdapter;
import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.listing.FilePreferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tools.apps.filemanager.R;

import app.artwork.AmazeFileUtils;
import app.artwork.ThemeColors;
import app.artwork.ThemePrefs;

import java.io.File;
import java.util.Random;

public class MainPagerFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View rootView;

    private ViewPager viewPager;

    private FragmentTabAdapter tabsAdapter;

    private AppCompatActivity activity;

    private FloatingActionButton fabMain;

    private FloatingActionButton fabAddFolder;

    private FloatingActionButton fabAddFile;

    private View fabMenuLayout;
    /**
     * Passed to the adapter and incremented on each added tab, so no two tabs created here get the
     * same value.
     */
    private int tabCounter = 0;

    private Animation openAnim;
    private Animation closeAnim;
    private Animation rotateForwardAnim;
    private Animation rotateBackwardAnim;
    /**
     * Starts closed; toggleFabMenu flips it on every call.
     */
    private Boolean isMenuOpen = false;
    /**
     * Needs activity, viewPager and fabMenuLayout already set, so it runs only after onCreateView
     * has found the views.
     */
    private void initTabs() {
        openAnim = AnimationUtils.loadAnimation(activity,R.anim.fab_open);
        closeAnim = AnimationUtils.loadAnimation(activity,R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(activity,R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(activity,R.anim.rotate_backward);
        tabsAdapter = new FragmentTabAdapter(activity, this);
        String paths[];
        String savedPaths = FilePreferences.getInstance(activity).getInitialDir(activity, FilePreferences.externalStorageRoot);
        Log.e("saved_paths", "paths " + savedPaths);
        // saved tab paths are separated by "%,"
        if (savedPaths != null && savedPaths.length() >= 3) {
            // split drops trailing empty pieces, so a saved "%,%," gives an empty array and
            // reaches the external-storage branch below.
            paths = savedPaths.split("%,");
        } else {
            // A saved string shorter than 3 characters counts as nothing saved, so a stored "/"
            // alone falls back to externalStorageRoot.
            paths = new String[]{FilePreferences.externalStorageRoot};
        }
        if (paths != null && paths.length != 0) {
            for (int i = 0; i < paths.length; i++) {
                String title;
                // A supported path is titled by its last segment, for example "/storage/x/Music"
                // becomes "Music"; any other string is shown whole.
                if(FileUtils.isSupportedPath(paths[i])) {
                    title = new File(paths[i]).getName();
                } else {
                    title = paths[i];
                }
                // false keeps the pager's selection unchanged. Outside the pro version only the
                // first two paths become new tabs, and later ones go to the current tab through
                // addPathTab's else branch.
                addPathTab(paths[i], title, false);
            }
        } else {
            // Reached only when the split leaves no path at all.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File f = new File(path);
            addPathTab(path, f.getName(), false);
        }
        viewPager.setAdapter(tabsAdapter);
        if (tabsAdapter.getCount() > 0) {
            // A limit of count - 1 keeps every tab's fragment alive, so instantiateItem can reach any
            // of them. For example, 3 tabs gives a limit of 2.
            viewPager.setOffscreenPageLimit(tabsAdapter.getCount() - 1);
        }
        // The overlay behind the open menu is dark for a modified theme and light otherwise.
        if(ThemeColors.getInstance().modified) {
            fabMenuLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_black));
        } else {
            fabMenuLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent_white));

        }
        // Defaults to 3 when nothing is saved. The saved index goes to selectTab, but the path comes
        // from the pager's current item.
        int lastUsedTab = FilePreferences.getInstance(activity).getInt("last_used_tab", 3);

        // Registered once the tabs exist; the call after it passes the current tab's path to the
        // activity directly.
        viewPager.addOnPageChangeListener(MainPagerFragment.this);
        ((MainActivity) activity).selectTab(lastUsedTab,
                ((FolderFragment) tabsAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getCurrentPath());
    }

    /**
     * Returns the fragment behind the pager's current page through the adapter's instantiateItem,
     * or null when the adapter holds no tabs.
     */
    final FolderFragment getCurrentFragment() {
        if (tabsAdapter.getCount() > 0)
            return (FolderFragment) tabsAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return null;
    }

    /**
     * Joins the tab paths with "%," and no trailing separator, the format initTabs splits; for
     * example, tabs "/a" and "/b" give "/a%,/b". The current page index is stored under
     * last_used_tab.
     */
    public void saveTabs() {
        String joined = "";
        for (int i = 0; i < tabsAdapter.getCount(); i++) {
            if (i == tabsAdapter.getCount() - 1)
                joined = joined + tabsAdapter.getTabPath(i);
            else
                joined = joined + tabsAdapter.getTabPath(i) + "%,";
        }
        FilePreferences.getInstance(activity).putInt("last_used_tab", viewPager.getCurrentItem());
        FilePreferences.getInstance(activity).saveInitialDir(activity, joined);
    }

    @TargetApi(19)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled, and the requestCode is forwarded so handleActivityResult can tell
        // which request finished.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A null intent carries nothing to act on, so it is ignored.
                if (intent == null) return;
                FileUtils.handleActivityResult(activity, intent, requestCode);
                break;
        }
    }

    /**
     * Indexes at or past the tab count are ignored.
     */
    public void selectTab(int i) {
        if (i < tabsAdapter.getCount())
            viewPager.setCurrentItem(i);
    }

    /**
     * Applies one color as ripple and background tint to all three buttons; onCreateView passes
     * the theme accent.
     */
    public void setFabColor(int color) {
        fabMain.setRippleColor(color);
        fabMain.setBackgroundTintList(ColorStateList.valueOf(color));
        fabAddFolder.setRippleColor(color);
        fabAddFolder.setBackgroundTintList(ColorStateList.valueOf(color));
        fabAddFile.setRippleColor(color);
        fabAddFile.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                toggleFabMenu();

                break;

            case R.id.fab_new_file:
                // If the current folder needs write access, the access dialog opens and the menu
                // stays open; otherwise the name dialog opens and the menu closes.
                if (FileUtils.needsWriteAccess(activity, getCurrentFragment().getCurrentPath())) {
                    AmazeFileUtils.showWriteAccessDialog(activity, this, getCurrentFragment().getCurrentPath());
                } else {
                    DialogUtils.showInputDialog(activity, R.string.new_file,
                            R.string.untitled, null, new NewFileNameListener(this, activity));
                    toggleFabMenu();
                }
                break;
            case R.id.fab_new_folder:
                if (FileUtils.needsWriteAccess(activity, getCurrentFragment().getCurrentPath())) {
                    AmazeFileUtils.showWriteAccessDialog(activity, this, getCurrentFragment().getCurrentPath());
                } else {
                    DialogUtils.showInputDialog(activity, R.string.new_folder,
                            R.string.untitled, null, new NewDirectoryNameListener(this, activity));
                    toggleFabMenu();
                }
                break;
            // Tapping the overlay closes the menu only while the overlay is visible.
            case R.id.ll_fab:
                if (fabMenuLayout.getVisibility() == View.VISIBLE)
                    toggleFabMenu();

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is captured as soon as the fragment is created; onCreateView sets it again.
        if (getActivity() != null)
            activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (ThemeColors.getInstance().modified)
            rootView = inflater.inflate(R.layout.viewpager, container, false);
        else
            rootView = inflater.inflate(R.layout.viewpager, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);

        fabMain = rootView.findViewById(R.id.fab);
        fabAddFile = rootView.findViewById(R.id.fab_new_file);
        fabAddFolder = rootView.findViewById(R.id.fab_new_folder);
        fabMain.setOnClickListener(this);
        fabAddFile.setOnClickListener(this);
        fabAddFolder.setOnClickListener(this);
        fabMenuLayout=rootView.findViewById(R.id.ll_fab);
        fabMenuLayout.setOnClickListener(this);
        setFabColor(ThemeColors.getInstance().getAccentColor());
        // Tabs are built here only when an activity is attached; otherwise onActivityCreated
        // builds them.
        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            initTabs();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check stops initTabs from running a second time after onCreateView has already
        // built the tabs.
        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
            initTabs();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Only the selected index is stored here; the tab paths are written only by saveTabs.
        FilePreferences.getInstance(activity).putInt("last_used_tab", viewPager.getCurrentItem());
        super.onDestroy();
    }

    /**
     * Sets the toolbar title: the storage root and "/" get localized names, and any other path
     * uses name. A new tab is added in the pro version or while fewer than 2 tabs exist. Otherwise
     * the current tab navigates to path. With clone, the new last tab is selected.
     */
    public void addPathTab(final String path, final String name, boolean clone) {

        Log.e("namepath", path);
        if (path.equals(Environment.getExternalStorageDirectory().toString()))
            ((MainActivity) activity).addTabForPath(activity.getString(R.string.storage));
        else if (path.equals("" + File.separator)) ((MainActivity) activity).addTabForPath(activity.getString(R.string.root));
        else
            ((MainActivity) activity).addTabForPath(name);
        if (ThemePrefs.getInstance(activity).isProVersion() || tabsAdapter.getCount() < 2) {

            Random rand = new Random();
            rand.nextInt(10);
            // tabCounter++ passes the current value, then advances it for the next tab.
            tabsAdapter.addTab(AdFolderFragment.class, tabCounter++, name, path);
            if (clone) {
                // The tab just added is last; for example, with 3 tabs n is 2 and the pager moves
                // there.
                int n = tabsAdapter.getCount() - 1;
                if (n < tabsAdapter.getCount()) viewPager.setCurrentItem(n);
            }
        } else {

            FolderFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.openPathWithName(path, name);
            }

        }

    }

    /**
     * Flips isMenuOpen together with the overlay, MainActivity's fab visibility, the animations
     * and whether the two mini buttons take clicks. While closed, the hidden buttons are
     * unclickable, so they cannot reach onClick.
     */
    public void toggleFabMenu() {
        if(isMenuOpen) {
            ((MainActivity) activity).setFabVisibility(View.GONE);
            fabMenuLayout.setVisibility(View.GONE);
            fabMain.startAnimation(rotateForwardAnim);
            fabAddFile.startAnimation(closeAnim);
            fabAddFolder.startAnimation(closeAnim);
            fabAddFile.setClickable(false);
            fabAddFolder.setClickable(false);
            isMenuOpen = false;
            Log.d("FabLog", "close");
        } else {
            ((MainActivity) activity).setFabVisibility(View.VISIBLE);
            fabMenuLayout.setVisibility(View.VISIBLE);
            fabMain.startAnimation(rotateBackwardAnim);
            fabAddFile.startAnimation(openAnim);
            fabAddFolder.startAnimation(openAnim);
            fabAddFile.setClickable(true);
            fabAddFolder.setClickable(true);
            isMenuOpen = true;
            Log.d("FabLog", "open");
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Sends MainActivity the selected position and that tab's current path, keeping the activity
     * in step with the pager.
     */
    @Override
    public void onPageSelected(int position) {
        ((MainActivity) activity).selectTab(position,
                ((FolderFragment) tabsAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getCurrentPath());
    }

    /**
     * True only when a tab exists and its folder can go up; with no tabs it returns false.
     */
    public boolean canGoBack() {
        FolderFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.canGoUp()) {
            return true;
        }
        return false;
    }

    /**
     * Calls goUp on the current tab's fragment; nothing happens when no tab exists.
     */
    public void refreshCurrentFolder() {

        FolderFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.goUp();
        }
    }
    /**
     * Positions at or past the tab count are ignored.
     */
    public void removeTab(int position) {
        if (position < tabsAdapter.getCount())
            tabsAdapter.removeTab(position);
    }


    /**
     * Hands the filter string to openPath on the current tab; nothing happens when no tab exists.
     */
    public void applyFilter(String filter) {
        FolderFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.openPath(filter);
        }

    }

    /**
     * updateTab returns the index of the changed tab, and a negative index skips the activity
     * update. The shown name is empty for a null path, the localized storage name for the storage
     * root (matched ignoring case), the root name for "/", and name as given otherwise.
     */
    public void updateTabTitle(int pos, String path, String name) {
        int tabIndex = tabsAdapter.updateTab(pos, name, path);
        if (path == null) {
            name = "";
        } else {
            if (path.equalsIgnoreCase(Environment.getExternalStorageDirectory().toString()))
                name = activity.getString(R.string.storage);
            else if (path.equals("" + File.separator)) name = activity.getString(R.string.root);
        }
        if (tabIndex >= 0)
            ((MainActivity) activity).updateTabPath(tabIndex, name);
    }
}
