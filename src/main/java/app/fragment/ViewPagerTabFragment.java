/*
 * Hosts a ViewPager whose pages the subclass adds through setupPages, with a scrollable TabLayout
 * bound to it and colored with the theme primary and accent. Setup runs from onCreateView when the
 * activity is already available, and otherwise from onActivityCreated; the activity field guards
 * against a second run. Page and tab callbacks track the current index, which onDestroy writes to
 * MusicPreferences under "last_used_tab". The starting page comes from MusicPreferences' default
 * page.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tools.apps.filemanager.R;

import app.artwork.MusicPreferences;
import app.artwork.ThemeColors;
import app.pager.PlaylistPagerAdapter;

public abstract class ViewPagerTabFragment extends Fragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Updated by page and tab callbacks; if none fire before onDestroy, this initial value is what
     * gets saved.
     */
    private int selectedTab = 7;
    private PlaylistPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    protected AppCompatActivity activity;
    protected TabLayout tabLayout;
    protected View rootView;
    protected View divider;

    abstract protected void setupPages(PlaylistPagerAdapter adapter);

    private void setupViewPager() {
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        divider = rootView.findViewById(R.id.line);

        // Runs after divider is found, because applyThemeColors colors it.
        applyThemeColors();

        pagerAdapter = new PlaylistPagerAdapter(activity, this);
        setupPages(pagerAdapter);

        viewPager.setAdapter(pagerAdapter);

        if (pagerAdapter.getCount() > 0) {
            // Keeps every page alive off screen; for example, 4 pages give a limit of 3.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        }

        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);

        int defaultPage = MusicPreferences.getMusicInstance(activity).getDefaultPage();
        // findPosition maps the stored default page to an adapter position. It is applied only
        // when there is at least one page.
        int position = pagerAdapter.findPosition(defaultPage);
        if (pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        this.selectedTab = position;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs setup only if onCreateView had no activity to use.
        if (activity == null) {
            activity = (AppCompatActivity) getActivity();
            setupViewPager();
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_viewpager_tab, container, false);

        // The modified theme flag chooses a black or white background.
        if (ThemeColors.getInstance().modified) {
            rootView.setBackgroundResource(R.color.black);
        } else {
            rootView.setBackgroundResource(R.color.white);
        }

        if (getActivity() != null) {
            activity = (AppCompatActivity) getActivity();
            setupViewPager();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Relies on activity having been set during setup.
        MusicPreferences.getMusicInstance(activity).putInt("last_used_tab", selectedTab);
        super.onDestroy();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
    }

    public void applyThemeColors() {
        // Does nothing before setup, so it can be called at any time. Unselected tab text uses a
        // translucent white and selected text uses white.
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
            tabLayout.setTabTextColors(ContextCompat.getColor(activity, R.color.transparent_white), Color.WHITE);
            divider.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
            int accentColor = ThemeColors.getInstance().getAccentColor();
            tabLayout.setSelectedTabIndicatorColor(accentColor);
        }
    }

    /**
     * The argument is applied directly as the selected tab indicator color.
     */
    public void selectTab(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }
}
