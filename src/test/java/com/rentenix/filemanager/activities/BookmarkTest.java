/*
 * Tests pins end to end. Pinning from the item menu and from the selection bar adds entries to the
 * drawer, newest first. The bookmark dialog removes one entry or clears them all, and the drawer
 * and FileUtils.getBookmarks agree after each step. The helpers reused from RenameTest and
 * HistoryTest drive the row menus and read the dialog's rows.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.fileops.FileUtils;
import com.tools.apps.filemanager.R;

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
public class BookmarkTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The titles of the drawer's first three rows under its storage header. */
    static List<String> drawer(MainActivity activity) {
        RecyclerView list = activity.drawerFragment.getView().findViewById(R.id.listview);
        // The list is laid out at 1080 by 4000 by hand, so that children 1 to 3 exist when it is
        // read; getChildAt only sees attached rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void pinsShowsInTheDrawerAndTheDialogRemovesAndClears() throws Exception {
        // The temp root is storage, so home sits one level below it, and the drawer's storage row
        // is separate from the pins.
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        File home = temp.newFolder("home");
        new File(home, "a").mkdir();
        new File(home, "b").mkdir();
        MainActivity activity = Screens.startMain(home).get();
        String storage = activity.getString(R.string.storage);
        String recent = "Recently Used Files";

        // Pin from a's item menu, then b from the selection bar: the newest comes first.
        com.rentenix.filemanager.fragments.RenameTest.itemMenu(activity, 0, R.id.pin);
        // With one pin, the recent files entry follows it; the recent entry is the row that a pin
        // pushes down.
        assertEquals(Arrays.asList(storage, "a", recent), drawer(activity));
        // The long click on row 1 (b) starts selection, so the selection bar's bookmark action
        // pins b.
        com.rentenix.filemanager.fragments.RenameTest.row(activity, 1).performLongClick();
        ((Toolbar) activity.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(R.id.bookmark, 0);
        Screens.settle();
        assertEquals(Arrays.asList(storage, "b", "a"), drawer(activity));

        // The dialog lists both; removing b leaves a in the saved list and the drawer.
        MaterialDialog dialog = HistoryTest.openMenu(activity, R.id.bookmark);
        assertEquals(Arrays.asList("b", "a"), HistoryTest.dialogRows(dialog.getRecyclerView()));
        // Row 0 is b, the newest pin, so closing it leaves only a.
        dialog.getRecyclerView().getChildAt(0).findViewById(R.id.img_close).performClick();
        assertEquals(Arrays.asList(storage, "a", recent), drawer(activity));
        assertEquals(1, FileUtils.getBookmarks(activity).size());

        // The dialog's positive button asks for confirmation, and the positive button of that
        // second dialog clears every pin.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        assertEquals(0, FileUtils.getBookmarks(activity).size());
        // With no pins, the recent entry moves up to the second row.
        assertEquals(recent, drawer(activity).get(1));
    }
}
