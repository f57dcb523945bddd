/*
 * Runs the selection bar's hide and home-folder actions on a home folder that holds folders A, B
 * and C, a file B/inside.txt and x.txt. selectAndPick selects rows by position and fires one bar
 * action. The tests then check the list, the saved exclusion preference and the tab's current
 * path.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseFragmentHideTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File folder;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        folder = temp.newFolder("home");
        // The rows come out as A, B, C, x.txt, so positions 0 to 2 are the folders.
        for (String name : new String[] {"A", "B", "C"}) new File(folder, name).mkdir();
        new File(folder, "B/inside.txt").createNewFile();
        new File(folder, "x.txt").createNewFile();
        activity = Screens.startMain(folder).get();
    }

    /** Long-presses row first, taps the further rows, and picks item from the selection bar. */
    private void selectAndPick(int item, int first, int... more) throws Exception {
        Screens.rows(activity);
        RecyclerView list = Screens.currentTab(activity).getView().findViewById(R.id.songslist);
        // The long press starts selection with row first; each tap that follows adds another row.
        list.getChildAt(first).performLongClick();
        for (int row : more) list.getChildAt(row).performClick();
        Toolbar bar = activity.findViewById(R.id.cab_stub);
        // The bar must count every chosen row: for example, first plus two more gives 3.
        assertEquals(activity.getString(R.string.x_selected, 1 + more.length), bar.getTitle().toString());
        bar.getMenu().performIdentifierAction(item, 0);
        Screens.settle();
    }

    @Test
    public void hidesSelectedFoldersAndStoresThemExcluded() throws Exception {
        // Hides A and B, which leaves C and x.txt.
        selectAndPick(R.id.hide, 0, 1);
        assertEquals(Arrays.asList("C", "x.txt"), Screens.rows(activity));
        // C is now row 0; hiding it leaves only x.txt.
        selectAndPick(R.id.hide, 0);
        assertEquals(Arrays.asList("x.txt"), Screens.rows(activity));
        // The excluded list every reader splits: each path followed by "%,".
        String home = folder.getPath() + "/";
        // Both hide rounds append to one value, in the order the folders were hidden.
        assertEquals(home + "A%," + home + "B%," + home + "C%,", activity.getSharedPreferences("ignore",
                Context.MODE_PRIVATE).getString("excluded", null));
    }

    @Test
    public void setsAHomeFolderAndOpensItFromTheMenu() throws Exception {
        // Row 1 is B; making it the home folder doesn't move the tab away from the folder it
        // shows.
        selectAndPick(R.id.home_dir, 1);
        assertEquals(folder.getPath(), Screens.currentTab(activity).getCurrentPath());
        // The home menu item then opens B, which shows its one file.
        shadowOf(activity).clickMenuItem(R.id.home_dir);
        Screens.settle();
        assertEquals(new File(folder, "B").getPath(), Screens.currentTab(activity).getCurrentPath());
        assertEquals(Arrays.asList("inside.txt"), Screens.rows(activity));
    }
}
