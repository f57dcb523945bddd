/*
 * Tests the history dialog. Visiting a folder records it, tapping a dialog row opens that folder
 * and closes the dialog, and deleting a row removes that visit by its position. Clearing removes
 * the stored "history" key. dialogRows and openMenu are also used by BookmarkTest to read
 * MaterialDialog lists.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Lays out the list of the dialog last shown; its rows' R.id.name texts. */
    static List<String> dialogRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return rows;
    }

    static MaterialDialog openMenu(MainActivity activity, int id) throws Exception {
        // The cast below assumes the clicked menu item opens a MaterialDialog; settling first lets
        // that dialog show before it is fetched.
        shadowOf(activity).clickMenuItem(id);
        Screens.settle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordsVisitsAndTheDialogDeletesAndClears() throws Exception {
        File home = temp.newFolder("home");
        new File(home, "sub").mkdir();
        MainActivity activity = Screens.startMain(home).get();
        // Screens.rows runs first so the tab list has attached children to click.
        Screens.rows(activity);
        ((RecyclerView) Screens.currentTab(activity).getView().findViewById(R.id.songslist)).getChildAt(0).performClick();
        Screens.settle();

        MaterialDialog dialog = openMenu(activity, R.id.history);
        // The newest visit comes first: sub was opened after home.
        assertEquals(Arrays.asList("sub", "home"), dialogRows(dialog.getRecyclerView()));

        // Tapping a row opens it and closes the dialog; deleting the second row forgets that visit, not its neighbour.
        dialog.getRecyclerView().getChildAt(1).performClick();
        Screens.settle();
        assertFalse(dialog.isShowing());
        dialog = openMenu(activity, R.id.history);
        assertEquals(Arrays.asList("home", "sub", "home"), dialogRows(dialog.getRecyclerView()));
        // Removing row 1 drops sub but keeps both home entries, which shows that deletion goes by
        // position and not by path.
        dialog.getRecyclerView().getChildAt(1).findViewById(R.id.img_close).performClick();
        // The dialog is reopened so the list is read again from stored history and not from the
        // old adapter.
        dialog.dismiss();
        dialog = openMenu(activity, R.id.history);
        assertEquals(Arrays.asList("home", "home"), dialogRows(dialog.getRecyclerView()));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Clearing removes the key, so the default null comes back.
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(activity).getString("history", null));
        assertEquals(Arrays.asList(), dialogRows(openMenu(activity, R.id.history).getRecyclerView()));
    }
}
