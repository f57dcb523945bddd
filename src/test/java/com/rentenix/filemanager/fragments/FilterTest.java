/*
 * Exercises the main screen's search box, type filters and sort orders. check taps a toolbar menu
 * item, lets the list reload, and compares the rows in order. Each test builds its own home folder
 * first.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity activity;

    /**
     * The rows must match exactly and in order, folders included.
     */
    private void check(int menuItem, String... rows) throws Exception {
        shadowOf(activity).clickMenuItem(menuItem);
        Screens.settle();
        assertEquals(Arrays.asList(rows), Screens.rows(activity));
    }

    /** Each keystroke in the search narrows the rows to names holding the text, in any case; a search looks in the folder shown. */
    @Test
    public void searchByName() throws Exception {
        File folder = temp.newFolder("home");
        for (String name : "Report.pdf,notes.txt,old report.txt,sub/sa.txt,sub/zz.log".split(",")) {
            // Creates sub for the two nested names; for the others the parent already exists and
            // mkdir does nothing.
            new File(folder, name).getParentFile().mkdir();
            new File(folder, name).createNewFile();
        }
        activity = Screens.startMain(folder).get();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Two queries in quick succession, like keystrokes; only the last one, "rep", should
        // decide the rows.
        search.setQuery("r", false);
        search.setQuery("rep", false);
        Screens.settle();
        // The match ignores case, so both names holding "rep" stay; notes.txt goes, and the two
        // are listed by name ignoring case.
        assertEquals(Arrays.asList("old report.txt", "Report.pdf"), Screens.rows(activity));
        search.setQuery("", false);
        Screens.settle();
        // Clearing the query brings back all four entries: three files and sub.
        assertEquals(4, Screens.rows(activity).size());

        BrowseTest.open(activity, "sub");
        // The query now applies to sub, where "s" matches sa.txt but not zz.log.
        search.setQuery("s", false);
        Screens.settle();
        assertEquals(Arrays.asList("sa.txt"), Screens.rows(activity));
    }

    /** Each filter keeps the folders and the files of its type. */
    @Test
    public void filtersByType() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "sub").mkdir();
        // One file of each type, plus the folder sub that every filter keeps.
        for (String name : "a.jpg b.mp3 c.txt d.zip e.7z f.mp4 g.pdf".split(" ")) new File(folder, name).createNewFile();
        activity = Screens.startMain(folder).get();
        check(R.id.filterImage, "sub", "a.jpg");
        check(R.id.filterAudio, "sub", "b.mp3");
        check(R.id.filterText, "sub", "c.txt");
        check(R.id.filterVideo, "sub", "f.mp4");
        // Archives covers both .zip and .7z.
        check(R.id.filterArchives, "sub", "d.zip", "e.7z");
        shadowOf(activity).clickMenuItem(R.id.filterOther);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The Other filter takes an extension typed into the dialog.
        dialog.getInputEditText().setText(".pdf");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        assertEquals(Arrays.asList("sub", "g.pdf"), Screens.rows(activity));
        // An extension of "." leaves "ext:" saved, which the dialog shows again as empty.
        shadowOf(activity).clickMenuItem(R.id.filterOther);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(".");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(activity).clickMenuItem(R.id.filterOther);
        assertEquals("", ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().getText().toString());
        // No filter shows everything again, with the folder first.
        check(R.id.filterNone, "sub", "a.jpg", "b.mp3", "c.txt", "d.zip", "e.7z", "f.mp4", "g.pdf");
    }

    /** Each sort order: names with or without folders first, extension, size both ways, newest first. */
    @Test
    public void sortOrders() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "x").mkdir();
        // Modified times in ms: x 1,000,000, C.log 2,000,000, b.txt 3,000,000, y.bin 4,000,000;
        // sizes in bytes: b.txt 30, C.log 10, y.bin 20.
        new File(folder, "x").setLastModified(1000000L);
        String[] names = {"b.txt", "C.log", "y.bin"};
        int[] sizes = {30, 10, 20};
        for (int i = 0; i < 3; i++) {
            Files.write(new File(folder, names[i]).toPath(), new byte[sizes[i]]);
            new File(folder, names[i]).setLastModified(new int[]{3, 2, 4}[i] * 1000000L);
        }
        activity = Screens.startMain(folder).get();
        // The plain name sort ignores case and places the folder x among the files.
        check(R.id.sortName, "b.txt", "C.log", "x", "y.bin");
        check(R.id.sortNameFoldersTop, "x", "b.txt", "C.log", "y.bin");
        // By extension: x has none, then bin, log and txt.
        check(R.id.sortExtension, "x", "y.bin", "C.log", "b.txt");
        // Files by size run 10, 20, 30, with the folder x after them; the next line reverses the
        // order.
        check(R.id.sortSizeLowHigh, "C.log", "y.bin", "b.txt", "x");
        check(R.id.sortSizeHighLow, "x", "b.txt", "y.bin", "C.log");
        // Newest first: y.bin, b.txt, C.log, then x, the oldest.
        check(R.id.sortLastModified, "y.bin", "b.txt", "C.log", "x");
    }
}
