/*
 * Robolectric test of the selection bar in a three-file folder. Long clicks toggle rows in and out
 * of the selection, and the bar title, the adapter count and the activity count must agree at
 * every step. It also checks that select-all covers every row and that, after everything is
 * unselected, a new single selection shows the rename action again.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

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
public class SelectionTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theBarCountsTheSelectionUnselectsAndSelectsAll() throws Exception {
        File home = temp.newFolder("home");
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) new File(home, name).createNewFile();
        MainActivity activity = Screens.startMain(home).get();
        Screens.rows(activity);
        RecyclerView list = Screens.currentTab(activity).getView().findViewById(R.id.songslist);

        // A long click on a row with nothing selected shows the bar, titled with the count.
        list.getChildAt(0).performLongClick();
        Toolbar bar = activity.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 selected", bar.getTitle().toString());
        list.getChildAt(2).performLongClick();
        assertEquals("2 selected", bar.getTitle().toString());
        // A long click on an already-selected row unselects it: 2 selected goes back to 1.
        list.getChildAt(2).performLongClick();
        assertEquals("1 selected", bar.getTitle().toString());
        assertEquals(1, activity.getSelectionCount());
        assertTrue(bar.getMenu().findItem(R.id.rename).isVisible());

        // Select-all marks all three rows, whatever was selected before.
        bar.getMenu().performIdentifierAction(R.id.selectAll, 0);
        assertEquals("3 selected", bar.getTitle().toString());
        assertEquals(3, Screens.currentTab(activity).adapter.getSelectedCount());
        assertEquals(3, activity.getSelectionCount());

        // Once all are unselected, a new single selection gets the single-item actions back.
        list.setItemAnimator(null);
        // From three selected, rows 0, 1 and 2 are unselected (3 to 0), and row 2 is then selected
        // again (0 to 1).
        for (int row : new int[]{0, 1, 2, 2}) {
            // Rows are read again before each long click so that the child at row is current.
            Screens.rows(activity);
            list.getChildAt(row).performLongClick();
        }
        assertEquals("1 selected", bar.getTitle().toString());
        assertTrue(bar.getMenu().findItem(R.id.rename).isVisible());
    }
}
