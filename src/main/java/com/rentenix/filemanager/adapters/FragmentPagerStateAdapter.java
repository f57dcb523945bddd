/*
 * Backs a ViewPager with fragments built by getItem, keeping per-position lists of live fragments
 * and of their saved states. instantiateItem and destroyItem add or remove fragments on one shared
 * FragmentTransaction, which finishUpdate commits and runs at once. A destroyed page leaves its
 * Fragment.SavedState behind, and instantiateItem gives it back to the new fragment at that
 * position. saveState and restoreState carry both lists through a Bundle, and setPrimaryItem moves
 * menu visibility and the user hint to the current page.
 */
package com.rentenix.filemanager.adapters;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * This class is a port of FragmentStatePagerAdapter.
 */
public abstract class FragmentPagerStateAdapter extends PagerAdapter {

    /**
     * Indexed by page position, with null marking a slot that has no live fragment; the list is
     * padded with nulls so any position can be set.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    final FragmentManager fragmentManager;
    FragmentTransaction currentTransaction = null;
    /**
     * Parallel to fragments by position; null means no state was kept for that page.
     */
    ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    private Fragment currentPrimary = null;

    public FragmentPagerStateAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Pads the list so the position is a valid index: destroying position 4 with an empty list
        // adds five nulls, then index 4 gets the state.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        // Needs fragments.size() > position, which holds for any page made by instantiateItem.
        fragments.set(position, null);

        currentTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Acts only when instantiateItem or destroyItem opened a transaction. The field is then cleared so
        // the next call opens a new one.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Running the committed transaction now attaches added fragments and detaches removed
            // ones before finishUpdate returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @SuppressLint("CommitTransaction") 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        // One pending transaction is shared across all pages until finishUpdate runs.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        // State left by an earlier destroyItem at this position is restored into the new fragment
        // before it is added.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }

        while (fragments.size() <= position) {
            fragments.add(null);
        }

        // New pages start with menu and user hint off. Only the page passed to setPrimaryItem turns them on.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Saved states come back in their stored order, so index i again belongs to page i.
            Parcelable[] states = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (states != null) {
                for (int i = 0; i < states.length; i++) {
                    savedStates.add((Fragment.SavedState) states[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only fragment keys begin with f, so the states key is skipped. A fragment saved
                // as f3 comes back at index 3, after the list is padded with nulls up to that
                // index.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager
                            .getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start with the menu hidden; setPrimaryItem shows it
                        // again for the current page.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        Log.w("FragmentStatePagerAdap",
                                "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The method returns null when there are no saved states and no added fragments.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] states = new Fragment.SavedState[savedStates
                    .size()];
            savedStates.toArray(states);
            state.putParcelableArray("states", states);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Only fragments added to the manager are stored, each under f followed by its index,
            // which restoreState parses back.
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same fragment again changes nothing. The object may be null, in which case
        // only the old primary is switched off.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {}
}
