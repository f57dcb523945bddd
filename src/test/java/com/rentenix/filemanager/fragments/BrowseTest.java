/*
 * Walks a folder tree on the main screen. It opens a subfolder by tapping its row, goes back up
 * three ways (the toolbar's up item, the back key, and a crumb in the path tab bar), and refreshes
 * after a file appears on disk. open is public and static so other tests can reuse it. shown folds
 * the tab's folder name and its rows into one string for each assertion.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Taps the row that shows name, as a user opens a folder. */
    public static void open(MainActivity activity, String name) throws Exception {
        RecyclerView list = Screens.currentTab(activity).getView().findViewById(R.id.songslist);
        // The row's position is the index of name in the current rows; a name that isn't shown
        // gives -1, no child, and the tap throws.
        list.getChildAt(Screens.rows(activity).indexOf(name)).performClick();
        Screens.settle();
    }

    /** The folder the shown tab lists, then its rows: "sub [inner, s.txt]". */
    private static String shown(MainActivity activity) {
        // For example, the path .../home/sub with rows inner and s.txt gives "sub [inner, s.txt]".
        return new File(Screens.currentTab(activity).getCurrentPath()).getName() + " " + Screens.rows(activity);
    }

    @Test
    public void opensASubfolderGoesUpThreeWaysAndRefreshes() throws Exception {
        File home = temp.newFolder("home");
        File sub = new File(home, "sub");
        new File(sub, "inner").mkdirs();
        new File(sub, "s.txt").createNewFile();
        MainActivity activity = Screens.startMain(home).get();

        open(activity, "sub");
        assertEquals("sub [inner, s.txt]", shown(activity));
        shadowOf(activity).clickMenuItem(R.id.up);
        Screens.settle();
        assertEquals("home [sub]", shown(activity));

        open(activity, "sub");
        activity.onBackPressed();
        Screens.settle();
        assertEquals("home [sub]", shown(activity));

        open(activity, "sub");
        open(activity, "inner");
        TabLayout path = Screens.currentTab(activity).getView().findViewById(R.id.tabs);
        // The last tab of the path bar is the open folder.
        assertEquals("inner", Screens.text(path.getTabAt(path.getTabCount() - 1).getCustomView()));
        // Tapping the crumb before it goes to the parent folder, sub.
        path.getTabAt(path.getTabCount() - 2).view.performClick();
        Screens.settle();
        assertEquals("sub [inner, s.txt]", shown(activity));

        // The file is made after the listing, so it shows up only after onRefresh reloads the
        // folder.
        new File(sub, "t.txt").createNewFile();
        Screens.currentTab(activity).onRefresh();
        Screens.settle();
        assertEquals("sub [inner, s.txt, t.txt]", shown(activity));
    }
}
