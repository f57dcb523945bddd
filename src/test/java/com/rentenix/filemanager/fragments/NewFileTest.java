/*
 * Robolectric tests that drive the floating action button to create a file and a folder in a
 * temporary home folder, then check both the listed rows and the disk. The helper fab opens the
 * button menu, taps a create button and passes the name to RenameTest.type, which fills the latest
 * MaterialDialog input and confirms it. Each test points external storage at the temporary root
 * before it starts MainActivity on home.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Opens the FAB menu, taps the new-file or new-folder button and types the name. */
    static void fab(MainActivity activity, int button, String name) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(button).performClick();
        RenameTest.type(name);
    }

    @Test
    public void createsAFileAndAFolderFromTheFab() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        File home = temp.newFolder("home");
        MainActivity activity = Screens.startMain(home).get();
        fab(activity, R.id.fab_new_file, "a.txt");
        fab(activity, R.id.fab_new_folder, "docs");
        // An empty name still makes an entry, which is listed under the untitled string, as the
        // expected rows below show.
        fab(activity, R.id.fab_new_file, "");
        // The folder is listed before both files.
        assertEquals(Arrays.asList("docs", "a.txt", activity.getString(R.string.untitled)), Screens.rows(activity));
        assertTrue(new File(home, "a.txt").isFile() && new File(home, "docs").isDirectory());

        // A folder name that exists only tells so.
        fab(activity, R.id.fab_new_folder, "docs");
        assertEquals(activity.getString(R.string.directory_already_exists), ShadowToast.getTextOfLatestToast());
        // Three entries (a.txt, docs and the untitled file) show that the second docs created
        // nothing.
        assertEquals(3, home.list().length);
    }

    @Test
    public void anExistingFileNameAsksFirst() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        File home = temp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        MainActivity activity = Screens.startMain(home).get();

        // Reusing an existing file name opens an AlertDialog; its negative button leaves the
        // folder as it was.
        fab(activity, R.id.fab_new_file, "a.txt");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        assertEquals(Arrays.asList("a.txt"), Screens.rows(activity));

        fab(activity, R.id.fab_new_file, "a.txt");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // The positive button keeps both files: the new one gets " (1)" before the extension, so
        // a.txt becomes a (1).txt.
        assertEquals(Arrays.asList("a (1).txt", "a.txt"), Screens.rows(activity));
    }
}
