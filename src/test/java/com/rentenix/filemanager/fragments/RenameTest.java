/*
 * Rename tests plus the row, menu and input helpers that other tests reuse. row finds a row view,
 * itemMenu opens that row's popup and taps an entry, and type answers the name dialog that a
 * rename or create action opens. The test renames a file from the item menu and a folder from the
 * selection bar, then checks rows, disk and toast for the extension rules and for a name that is
 * already taken.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Calls Screens.rows first and discards its result, then reads the RecyclerView child at
     * index, which counts the row views currently attached to the list.
     */
    public static View row(MainActivity activity, int index) {
        Screens.rows(activity);
        return ((RecyclerView) Screens.currentTab(activity).getView().findViewById(R.id.songslist)).getChildAt(index);
    }

    /** Taps the item's option button and picks the menu entry id from the popup it opens. */
    public static void itemMenu(MainActivity activity, int row, int id) {
        row(activity, row).findViewById(R.id.optionbutton).performClick();
        // The popup's content is read from the latest popup window the application shadow
        // recorded, and it must be a ListView here.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every entry whose id matches is clicked; if none matches, nothing happens and the
            // caller's next step fails instead.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, 0);
        }
    }

    /**
     * The latest dialog must be a MaterialDialog with an input field; the text is set, the
     * positive button pressed, and Screens.settle called before the caller checks anything.
     */
    public static void type(String name) throws Exception {
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText(name);
        input.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
    }

    @Test
    public void renamesFromTheItemMenuAndTheBar() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        File home = temp.newFolder("home");
        new File(home, "docs").mkdir();
        new File(home, "a.txt").createNewFile();
        // z.md holds "Z" so that the last check can prove a failed rename onto it left its content
        // alone.
        Files.write(new File(home, "z.md").toPath(), "Z".getBytes());
        MainActivity activity = Screens.startMain(home).get();

        // Item menu of a.txt; a name without a dot keeps the old extension.
        itemMenu(activity, 1, R.id.rename);
        type("b");
        // Typing "b" for a.txt gives b.txt because the old extension is appended when the name has
        // no dot.
        assertEquals(Arrays.asList("docs", "b.txt", "z.md"), Screens.rows(activity));

        // Selection bar on the folder: a folder gets no extension; a typed one is kept.
        row(activity, 0).performLongClick();
        ((Toolbar) activity.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(R.id.rename, 0);
        // The folder docs becomes papers with no extension added.
        type("papers");
        // The renamed row now stands for its new path, so it renames again.
        itemMenu(activity, 1, R.id.rename);
        // A typed extension wins: b.txt renamed to "c.md" becomes c.md, not c.md.txt.
        type("c.md");
        assertEquals(Arrays.asList("papers", "c.md", "z.md"), Screens.rows(activity));
        assertTrue(new File(home, "papers").isDirectory() && new File(home, "c.md").isFile());

        // A name that is taken fails and leaves both files.
        itemMenu(activity, 1, R.id.rename);
        type("z.md");
        // Renaming c.md onto the existing z.md shows the failed-rename toast.
        assertEquals(activity.getString(R.string.failed_rename_file), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("papers", "c.md", "z.md"), Screens.rows(activity));
        // z.md still holds "Z", so it was not overwritten.
        assertEquals("Z", new String(Files.readAllBytes(new File(home, "z.md").toPath())));
    }
}
