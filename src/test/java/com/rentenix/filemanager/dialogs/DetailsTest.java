/*
 * Opens the details dialog for one file from the selection bar, then checks the dialog's text and
 * its two buttons, which copy the path and the name to the clipboard. The helpers put and bar come
 * from PasteTest.
 */
package com.rentenix.filemanager.dialogs;

import static com.rentenix.filemanager.paste.PasteTest.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;

import com.afollestad.materialdialogs.*;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.artwork.FormatUtils;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsSizeDateAndPermissionsAndCopiesPathAndName() throws Exception {
        File file = put(temp.getRoot(), "home/notes.txt", "hello");
        // A fixed modification time, so the expected Modified line can be built with the same
        // FormatUtils.formatDate call the dialog is compared against.
        file.setLastModified(1_600_000_000_000L);
        // Starts the main screen in the file's folder so that notes.txt is one of the rows.
        MainActivity activity = Screens.startMain(file.getParentFile()).get();

        bar(activity, R.id.details, "notes.txt");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The five bytes of "hello" give Size: 5 B; the whole text is compared exactly, so any
        // change to its layout or labels breaks this line.
        assertEquals("Name: notes.txt\nPath: " + file.getPath() + "\nSize: 5 B\nModified: "
                + FormatUtils.formatDate(1_600_000_000_000L) + "\nPermissions: -rw-",
                dialog.getContentView().getText().toString());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The positive button copies the full path.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(file.getPath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The negative button replaces the clip with the bare name, so the second read sees the
        // newer clip.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("notes.txt", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
