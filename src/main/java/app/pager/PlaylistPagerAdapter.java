/*
 * FragmentStatePagerAdapter over a list of PageItem entries, built on the child FragmentManager of
 * the given Fragment so the pages belong to that fragment. The page count is the list size, and
 * findPosition maps a menu value to a tab index. destroyItem passes a page on to the base adapter
 * only when its position matches removedPosition.
 */
package app.pager;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.artwork.MusicPreferences;

import java.util.ArrayList;

public class PlaylistPagerAdapter extends FragmentStatePagerAdapter {

    static final class PageItem {
    }

    /**
     * Kept so findPosition can read the last used tab from MusicPreferences.
     */
    private final Activity activity;
    private final ArrayList<PageItem> items = new ArrayList<PageItem>();
    /**
     * -1 means no page is marked; destroyItem() resets it to -1 after passing that one page on.
     */
    private int removedPosition = -1;

    public PlaylistPagerAdapter(AppCompatActivity context, Fragment main) {
        super(main.getChildFragmentManager());
        activity = context;
    }

    // Only hands the page over to the base adapter when it is the one marked as removed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position == removedPosition) {
            removedPosition = -1;
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < items.size()) {
            items.get(position).getClass();
            return null;
        }
        items.get(0).getClass();
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        final PageItem item = items.get(position);
        final Bundle extras = new Bundle();
        if (item.getClass() != null)
            extras.putString("path", null);
        extras.putInt("pos", 0);
        throw new NullPointerException();
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * An empty list gives -1 and menu 7 gives the stored last used tab; otherwise the loop returns
     * index 0 only when menu is 0, and any other value falls through to the last index, for
     * example menu 2 with 4 items gives 3.
     */
    public int findPosition(final int menu) {
        if (getCount() == 0)
            return -1;
        if (menu == 7)
            return MusicPreferences.getMusicInstance(activity).getLastUsedTab();
        for (int i = 0; i < items.size(); i++) {
            if (menu == (items.get(i).getClass() != null ? 0 : 0))
                return i;
        }
        return getCount() > 0 ? getCount() - 1 : menu;
    }


}
