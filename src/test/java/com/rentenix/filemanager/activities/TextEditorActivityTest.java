/*
 * Checks the text editor end to end under Robolectric. A file is opened through the same view
 * intent that FileUtils.openFile builds. The editor loads the file in the background, so each test
 * polls until the load, save or dialog shows up before it asserts anything. One test edits and
 * saves a text file and reads the result back from disk; the other writes bytes the editor refuses
 * and checks that accepting its dialog finishes the activity.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The intent FileUtils.openFile sends for file from a host activity, as the list does. */
    private static Intent viewIntent(File file) {
        // A throwaway host activity, set up fully, gives openFile a real context; Robolectric
        // records the intent it starts instead of launching it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileUtils.openFile(host, new LocalFile(file.getPath()), false);
        // Returns the intent that openFile started, taken from the host's record of started
        // activities.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, about 2 seconds in all, sleeping 10 ms and then draining the main
        // looper each time so results posted by background work get delivered.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition one last time so a timeout fails the test rather than falling
        // through.
        assertTrue(condition.call());
    }

    @Test
    public void loadsEditsAndSavesATextFile() throws Exception {
        File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), "first line\n".getBytes(StandardCharsets.UTF_8));

        Intent intent = viewIntent(file);
        // Resolving the intent through the package manager proves the manifest routes this file to
        // the editor, not just that the editor can be started directly.
        assertEquals(TextEditorActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final TextEditorActivity activity = Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
        // Loading happens off the main thread, so wait for text to arrive before comparing it.
        waitFor(() -> activity.editText.getText().length() > 0);
        assertEquals("first line\n", activity.editText.getText().toString());
        // The title is the bare file name, not the full path.
        assertEquals("notes.txt", activity.getTitle().toString());

        activity.editText.setText("edited text");
        // Save goes through the options menu as a user's tap would; the toast marks that it
        // finished, and then the bytes on disk are compared.
        shadowOf(activity).clickMenuItem(R.id.save);
        waitFor(() -> "Save Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("edited text", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAFileThatIsNotText() throws Exception {
        File file = folder.newFile("picture.png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});

        final TextEditorActivity activity = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file)).setup().get();
        // The unsupported dialog is posted later too, so wait until a fragment with its tag
        // exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("UNSUPPORTED_DIALOG") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UNSUPPORTED_DIALOG");
        // The activity stays open while the dialog waits for an answer, and it finishes once the
        // positive button is pressed.
        assertFalse(activity.isFinishing());
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
