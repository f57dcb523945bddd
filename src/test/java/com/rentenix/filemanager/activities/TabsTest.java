/*
 * Covers tabs at two levels. The first test opens, switches, caps at two, saves and restores, and
 * closes tabs through MainActivity's spinner; closing the last tab asks before exiting. The second
 * builds its own pager of Page fragments in a Host with FragmentTabAdapter. It checks that
 * removing tabs keeps each page with its own saved state, even when pages leave and re-enter the
 * pager. The tabs, select and close helpers settle after each step, so reads see the finished
 * change.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.adapters.FragmentTabAdapter;
import com.rentenix.filemanager.fragments.BrowseTest;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The spinner's tab titles, then the folder the shown tab lists: "[home, a] a". */
    private static String tabs(MainActivity activity) {
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabSpinner.getCount(); i++) titles.add(activity.tabSpinner.getItemAtPosition(i));
        return titles + " " + new File(Screens.currentTab(activity).getCurrentPath()).getName();
    }

    private static void select(MainActivity activity, int tab) throws Exception {
        activity.tabSpinner.setSelection(tab);
        Screens.settle();
    }

    private static void close(MainActivity activity, int tab) throws Exception {
        // The close button is on the drop-down row, which is built on demand for that position and
        // then clicked.
        activity.tabSpinner.getAdapter().getDropDownView(tab, null, activity.tabSpinner)
                .findViewById(R.id.img_close).performClick();
        Screens.settle();
    }

    @Test
    public void opensSwitchesLimitsClosesSavesAndRestoresTabs() throws Exception {
        File home = temp.newFolder("home");
        new File(home, "a").mkdir();
        new File(home, "b").mkdir();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("new_window_folder", true).commit();
        MainActivity activity = Screens.startMain(home).get();

        BrowseTest.open(activity, "a");
        assertEquals("[home, a] a", tabs(activity));
        select(activity, 0);
        assertEquals("[home, a] home", tabs(activity));
        BrowseTest.open(activity, "b"); // unpaid: two tabs at most, so b takes the shown tab's place
        assertEquals("[b, a] b", tabs(activity));
        select(activity, 1);

        // The exit item finishes at once. After a fresh process, a new MainActivity restores both
        // tabs and shows a, the one selected before exit.
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
        Screens.freshProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        assertEquals("[b, a] a", tabs(activity));

        close(activity, 1);
        assertEquals("[b] b", tabs(activity));
        // Closing the only tab does not close it; it opens a confirm dialog, and the activity
        // finishes only on the positive button.
        close(activity, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("[b] b", tabs(activity));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(activity.isFinishing());
    }

    /** A tab's page: its saved state holds its tab's path, and restored tells whose state it came back with. */
    public static class Page extends Fragment {
        String restored = "new";

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            // State is non-null only when the page is recreated. restored then takes the path
            // saved by the earlier instance, so a state that moved to the wrong tab shows as a
            // mismatch such as "c<d".
            if (state != null) restored = state.getString("saved");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
            return new View(inflater.getContext());
        }

        @Override
        public void onSaveInstanceState(Bundle out) {
            // The page's arguments must carry "path"; both saving and the pages helper read it
            // from there.
            out.putString("saved", getArguments().getString("path"));
        }
    }

    /** Holds the pager, as MainPagerFragment does. */
    public static class Host extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
            ViewPager pager = new ViewPager(inflater.getContext());
            // The pager gets a view id because fragment pages are added into the pager by its id.
            pager.setId(View.generateViewId());
            return pager;
        }
    }

    private static void show(ViewPager pager, int page) throws Exception {
        // Switching without smooth scrolling makes the pager drop or restore the off-screen pages
        // straight away once it settles.
        pager.setCurrentItem(page, false);
        Screens.settle();
    }

    /** Each page as "tab<state it was restored with", walking the pager from its first page. */
    private static String pages(ViewPager pager) throws Exception {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            show(pager, i);
            // For a page already in the pager, instantiateItem returns the existing fragment, so
            // restored shows how that page came back.
            Page page = (Page) pager.getAdapter().instantiateItem(pager, i);
            pages.add(page.getArguments().getString("path") + "<" + page.restored);
        }
        return pages.toString();
    }

    @Test
    public void closedTabsTakeTheirPagesAndSavedStatesWithThem() throws Exception {
        MainActivity activity = Screens.startMain(temp.newFolder("home")).get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        ViewPager pager = (ViewPager) host.getView();
        FragmentTabAdapter adapter = new FragmentTabAdapter(activity, host);
        // Four tabs a to d, each with its name as both title and path.
        for (String tab : "a b c d".split(" ")) adapter.addTab(Page.class, 0, tab, tab);
        pager.setAdapter(adapter);
        Screens.settle();
        show(pager, 3); // a and b leave the pager with their states
        show(pager, 0); // a and b come back; c and d leave with theirs

        adapter.removeTab(1); // b, shown beside a: c and d shift to its place
        // Showing index 2 (d, after b is gone) pushes a out of the pager with its state before it
        // is removed.
        show(pager, 2);
        adapter.removeTab(0); // a, out of the pager
        Screens.settle();
        // Each remaining page came back with its own state: c did not inherit b's, and d did not
        // inherit c's.
        assertEquals("[c<c, d<d]", pages(pager));
    }
}
