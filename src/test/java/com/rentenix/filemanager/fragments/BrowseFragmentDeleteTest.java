/*
 * Deletes a file two ways on the main screen, from the multi-select bar and from a row's own popup
 * menu. Each time it checks that the file leaves the disk and the list only after the user
 * confirms. Every test starts MainActivity on a home folder holding a.txt and b.txt, with external
 * storage pointed at the temp root. The first test also listens for the "remove_item" broadcast to
 * see what the list shows at that moment, before the folder is reloaded.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseFragmentDeleteTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File folder;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Points the external storage root at the temp folder, so home lies inside storage as the
        // app sees it.
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        folder = temp.newFolder("home");
        new File(folder, "a.txt").createNewFile();
        new File(folder, "b.txt").createNewFile();
        activity = Screens.startMain(folder).get();
    }

    private RecyclerView list() {
        // The shown tab's RecyclerView; its children are the rows on screen, in list order.
        return Screens.currentTab(activity).getView().findViewById(R.id.songslist);
    }

    @Test
    public void deletesFromTheSelectionBarAfterYes() throws Exception {
        // What the list shows at the moment the delete reports the file removed, before the reload.
        final List<List<String>> shownOnRemove = new ArrayList<>();
        // The receiver is registered on the activity, and the broadcast is delivered while
        // Screens.settle runs.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Snapshot of the rows at the moment the broadcast arrives.
                shownOnRemove.add(Screens.rows(activity));
            }
        }, new IntentFilter("remove_item"));

        Screens.rows(activity);
        // A long press starts selection with row 0, a.txt.
        list().getChildAt(0).performLongClick();
        Toolbar bar = activity.findViewById(R.id.cab_stub);
        // The bar's title shows the selected count, here 1.
        assertEquals(activity.getString(R.string.x_selected, 1), bar.getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation names the file it will delete.
        assertTrue(Screens.text(confirm.getWindow().getDecorView()).contains("a.txt"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the reload that follows it finish.
        Screens.settle();

        assertFalse(new File(folder, "a.txt").exists());
        // Exactly one broadcast arrived, and by then the list already held only b.txt.
        assertEquals(Arrays.asList(Arrays.asList("b.txt")), shownOnRemove);
        assertEquals(Arrays.asList("b.txt"), Screens.rows(activity));
    }

    /** Clicks the row titled title in the popup menu the screen shows last. */
    private void clickPopupItem(int title) {
        // The last window added is the one opened most recently, which here is the popup.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView items = Screens.find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (activity.getString(title).equals(items.getItemAtPosition(i).toString())) {
                // Clicks the matching position; no row view is passed.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row has that text.
        throw new AssertionError("no item " + title);
    }


    @Test
    public void deletesFromAnItemMenuOnlyAfterYes() throws Exception {
        // The same row is tried first with No and then with Yes, so b.txt must survive the first
        // round and be gone after the second.
        for (DialogAction answer : new DialogAction[] {DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            Screens.rows(activity);
            // Row 1 is b.txt; its option button opens a popup menu.
            list().getChildAt(1).findViewById(R.id.optionbutton).performClick();
            clickPopupItem(R.string.delete);
            Screens.settle();
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(Screens.text(confirm.getWindow().getDecorView()).contains("b.txt"));
            confirm.getActionButton(answer).performClick();
            Screens.settle();
            // b.txt still exists after No and is gone after Yes.
            assertEquals(answer == DialogAction.NEGATIVE, new File(folder, "b.txt").exists());
        }
        // Only a.txt is left in the list.
        assertEquals(Arrays.asList("a.txt"), Screens.rows(activity));
    }
}
