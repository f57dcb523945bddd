/*
 * Zip tests: zip a selection, browse into the archive, extract from inside it, use the archive
 * folders chosen in settings, and skip entries whose paths leave the target folder. zip writes
 * test archives whose entries hold their own names, and openFiles lists this process's open files.
 * The UI tests reuse PasteTest's row, open, bar, put and read helpers, and tap drives the settings
 * screen and its folder chooser.
 */
package com.rentenix.filemanager.zip;

import static com.rentenix.filemanager.paste.PasteTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.*;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.*;
import com.tools.apps.filemanager.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Writes a zip whose entries hold their own names. */
    private static File zip(File file, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, e.g. entry "x.txt" holds the text "x.txt".
                out.write(name.getBytes());
            }
        }
        return file;
    }

    /** The files this process holds open, read from /proc. */
    private static List<String> openFiles() throws IOException {
        List<String> open = new ArrayList<>();
        // Each entry under /proc/self/fd is a link; getCanonicalPath resolves it to the file it
        // points to. This relies on Linux.
        for (File fd : new File("/proc/self/fd").listFiles()) open.add(fd.getCanonicalPath());
        return open;
    }

    @Test
    public void zipsASelectionBrowsesInsideAndUnzipsFromThere() throws Exception {
        File home = put(temp.getRoot(), "home/a.txt", "A").getParentFile();
        put(home, "docs/x.txt", "X");
        ShadowEnvironment.setExternalStorageDirectory(home.toPath());
        MainActivity activity = Screens.startMain(home).get();

        // Zipping a.txt and the docs folder adds an archive listed as a.zip.
        bar(activity, R.id.zip, "a.txt", "docs");
        assertEquals(asList("docs", "a.txt", "a.zip"), Screens.rows(activity));
        open(activity, "a.zip");
        assertEquals(asList("a.txt", "docs"), Screens.rows(activity));
        // Browsing the archive leaves no descriptor open on a.zip.
        assertFalse(openFiles().contains(new File(home, "a.zip").getCanonicalPath()));
        open(activity, "docs");
        assertEquals(asList("x.txt"), Screens.rows(activity));

        // Inside the archive, a long press opens a dialog whose positive button extracts it.
        row(activity, "x.txt").performLongClick();
        Screens.settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Screens.settle();
        // The whole archive is extracted into home/a, keeping the docs subfolder.
        assertEquals("A", read(home, "a/a.txt"));
        assertEquals("X", read(home, "a/docs/x.txt"));
    }

    /** Taps preference key and picks folder name, if given, in the chooser. */
    private static void tap(SettingsActivity settings, String key, String name) throws Exception {
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container))
                .findPreference(key).performClick();
        Screens.settle();
        // With no name, the preference is only tapped, e.g. to open the archive screen.
        if (name == null) return;
        // The chooser is found by a tag equal to the preference key.
        FolderChooserDialog chooser = (FolderChooserDialog) settings.getSupportFragmentManager().findFragmentByTag(key);
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        // The folder is picked by calling onSelection directly with its index in the list, then
        // confirmed.
        chooser.onSelection(dialog, null, dialog.getItems().indexOf(name), name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void unzipAndZipUseTheFoldersChosenInArchiveSettings() throws Exception {
        File root = temp.getRoot(), home = put(root, "home/a.txt", "A").getParentFile();
        zip(new File(home, "b.zip"), "x.txt");
        temp.newFolder("extracted");
        temp.newFolder("made");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Screens.freshProcess();
        // Read permission is granted before the settings screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(settings, "archive", null);
        tap(settings, "archive_extract_path", "extracted");
        tap(settings, "archive_create_path", "made");

        MainActivity activity = Screens.startMain(home).get();
        bar(activity, R.id.zip, "a.txt");
        // The new archive goes to the chosen create folder, not to home.
        assertTrue(new File(root, "made/a.zip").exists());
        bar(activity, R.id.zip, "b.zip");
        // The same action on an archive extracts it into the chosen extract folder, under a folder
        // named after it: b.zip gives extracted/b.
        assertEquals("x.txt", read(root, "extracted/b/x.txt"));
    }

    @Test
    public void extractSkipsEntriesThatLeaveTheFolder() throws Exception {
        // Two entries climb out with "..", and one starts with "/".
        File archive = zip(temp.newFile("evil.zip"), "ok.txt", "../out.txt", "../dest2/s.txt", "/abs.txt");
        File dest = new File(temp.getRoot(), "dest");
        ZipHelper.extractZip(RuntimeEnvironment.getApplication(), archive.getPath(), dest.getPath());
        assertEquals("ok.txt", read(dest, "ok.txt"));
        // The absolute entry is written inside dest with its leading slash dropped; its content is
        // its own name, "/abs.txt".
        assertEquals("/abs.txt", read(dest, "abs.txt"));
        assertFalse(new File(temp.getRoot(), "out.txt").exists());
        // Neither ".." entry created anything beside dest.
        assertFalse(new File(temp.getRoot(), "dest2").exists());
    }
}
