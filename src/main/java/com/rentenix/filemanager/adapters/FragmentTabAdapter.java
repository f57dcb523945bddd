/*
 * Turns a list of TabInfo entries into pager pages on top of FragmentPagerStateAdapter, using the
 * parent fragment's child FragmentManager. getItem builds each page's fragment from its TabInfo,
 * passing path, name and pos arguments. removeTab, getItemPosition and destroyItem work as one
 * sequence: removeTab marks the slot of a live page, and notifyDataSetChanged makes the pager ask
 * getItemPosition, which answers POSITION_NONE for that page. destroyItem then deletes the slot,
 * so later pages shift down.
 */
package com.rentenix.filemanager.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerStateAdapter {

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private final Activity activity;
    /**
     * -1 means no removal is pending. removeTab sets it for a tab with a live page and destroyItem consumes
     * it, so only one removal can be pending at once.
     */
    private int removedPosition = -1;

    public FragmentTabAdapter(AppCompatActivity activity, Fragment parent) {
        super(parent.getChildFragmentManager());
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment not in the list gives -1. With no removal pending, that equals
        // removedPosition, so the fragment also gets POSITION_NONE.
        int index = fragments.indexOf(object);
        if (index == removedPosition) return POSITION_NONE;
        return index;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions past the end fall back to the first tab's title, which requires at least one
        // tab.
        if (position < tabs.size()) return tabs.get(position).title;
        else return tabs.get(0).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removing the slot shifts later fragments and their saved states down by one.
        if (position == removedPosition) {
            removedPosition = -1;
            fragments.remove(position);
            // The removed page's saved state is dropped rather than stored, unlike in the
            // superclass path.
            if (position < savedStates.size()) savedStates.remove(position);

            Fragment fragment = (Fragment) object;
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            currentTransaction.remove(fragment);
        } else {
            super.destroyItem(container, position, object);
        }

    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        Bundle args = new Bundle();
        args.putString("path", info.path);
        args.putString("name", info.title);
        // pos carries the caller-given index kept in TabInfo, not the tab's place in the list;
        // updateTab matches on this value.
        args.putInt("pos", info.position);

        return Fragment.instantiate(activity, info.fragmentClass.getName(), args);
    }

    public void addTab(Class<?> cls, int index, String title, String path) {

        TabInfo info = new TabInfo(cls, index, title, path);
        // The tab is always appended at the end; index is only stored as its position value.
        tabs.add(info);
        notifyDataSetChanged();
    }

    public String getTabPath(int index) {

        return tabs.get(index).path;
    }

    /**
     * Indexes at or beyond the count are ignored. A tab without a live page gets no destroyItem, so its
     * slots are removed here.
     */
    public void removeTab(int index) {

        if (index < getCount()) {
            tabs.remove(index);
            if (index < fragments.size() && fragments.get(index) != null) removedPosition = index;
            else {
                if (index < fragments.size()) fragments.remove(index);
                if (index < savedStates.size()) savedStates.remove(index);
            }
            notifyDataSetChanged();
        }
    }

    public int updateTab(int index, String title, String path) {
        for (int i = 0; i < getCount(); i++) {
            // Returns the list index of the first tab whose stored position equals index, or -1
            // when none does.
            if (tabs.get(i).position == index) {
                TabInfo info = tabs.get(i);
                info.title = title;
                info.path = path;
                notifyDataSetChanged();
                return i;
            }
        }
        return -1;
    }

    static final class TabInfo {
        private final Class<?> fragmentClass;
        private int position;
        private String title;
        private String path;

        TabInfo(Class<?> fragmentClass, int position, String title, String path) {
            this.fragmentClass = fragmentClass;
            this.position = position;
            this.title = title;
            this.path = path;
        }
    }
}
