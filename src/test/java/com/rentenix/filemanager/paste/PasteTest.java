/*
 * Copy and cut tests for the paste flow, and the row, open, bar, put and read helpers that
 * ShareTest and ZipTest import. paste selects a row in the bar, opens dst, taps paste and answers
 * any clash dialog. It then builds PasteService itself from the intent the activity tried to start
 * and goes back up, so the next call starts in home again. The tests check file contents on disk
 * and the error notification.
 */
package com.rentenix.filemanager.paste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.*;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.services.PasteService;
import com.tools.apps.filemanager.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PasteTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The row showing name in the current tab. */
    public static View row(MainActivity activity, String name) {
        RecyclerView list = Screens.currentTab(activity).getView().findViewById(R.id.songslist);
        // A name that is not listed gives index -1, so getChildAt returns null and the caller
        // fails on it.
        return list.getChildAt(Screens.rows(activity).indexOf(name));
    }

    public static void open(MainActivity activity, String name) throws Exception {
        row(activity, name).performClick();
        Screens.settle();
    }

    /** Long-presses the named rows and taps item id in the selection bar. */
    public static void bar(MainActivity activity, int id, String... names) throws Exception {
        // Each name is long-pressed in turn; long-pressing a row that is already selected would
        // unselect it.
        for (String name : names) row(activity, name).performLongClick();
        ((Toolbar) activity.findViewById(R.id.cab_stub)).getMenu().performIdentifierAction(id, 0);
        Screens.settle();
    }

    public static File put(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        // Parent folders are created so names such as "home/a.txt" work from any root.
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes()).toFile();
    }

    /**
     * Reads the file as a String in the platform charset, matching how put wrote it.
     */
    public static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /**
     * Copies or cuts name, pastes it in dst, runs the service and goes up. A device parcels the
     * intent before PasteQueue empties the list it holds, so the service gets a copy of the queue.
     */
    private static void paste(MainActivity activity, int id, String name, DialogAction clash) throws Exception {
        bar(activity, id, name);
        // The selection is copied right after the bar action, while it still holds the queued
        // files.
        ArrayList<com.rentenix.filemanager.models.files.File> queued = new ArrayList<>(activity.getSelectedFiles());
        open(activity, "dst");
        shadowOf(activity).clickMenuItem(R.id.paste);
        Screens.settle();
        // A null clash means no dialog is expected and none is answered.
        if (clash != null) ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(clash).performClick();
        // The activity's service start is only recorded; the test takes that intent and runs the
        // service itself.
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and given one start command with flags 0 and start id 1.
        Robolectric.buildService(PasteService.class, started.putParcelableArrayListExtra("files", queued))
                .create().startCommand(0, 1);
        Screens.settle();
        // Going up returns to home, where the next paste call can find its rows.
        shadowOf(activity).clickMenuItem(R.id.up);
        Screens.settle();
    }

    @Test
    public void copiesAndCutsThenOffersSkipAndOverwriteOnAClash() throws Exception {
        // dst is inside home so that it shows as a row that open can tap.
        File home = temp.newFolder("home"), dst = temp.newFolder("home", "dst");
        put(home, "a.txt", "A");
        put(home, "b.txt", "B");
        MainActivity activity = Screens.startMain(home).get();

        paste(activity, R.id.copy, "a.txt", null);
        assertEquals("A", read(dst, "a.txt"));
        assertTrue(new File(home, "a.txt").exists());
        paste(activity, R.id.cut, "b.txt", null);
        assertEquals("B", read(dst, "b.txt"));
        assertFalse(new File(home, "b.txt").exists());

        // home/a.txt now holds "new" while dst/a.txt holds "A", so the next copies clash.
        put(home, "a.txt", "new");
        paste(activity, R.id.copy, "a.txt", DialogAction.POSITIVE); // skip all
        assertEquals("A", read(dst, "a.txt"));
        paste(activity, R.id.copy, "a.txt", DialogAction.NEUTRAL); // overwrite all
        assertEquals("new", read(dst, "a.txt"));
    }

    /** A copy that fails, here on a folder of the same name, is reported by name, not as complete. */
    @Test
    public void aFailedCopyIsReported() throws Exception {
        File home = temp.newFolder("home"), dst = temp.newFolder("home", "dst");
        put(home, "a.txt", "A");
        // A folder named a.txt in dst is in the way of the copy.
        assertTrue(new File(dst, "a.txt").mkdir());
        MainActivity activity = Screens.startMain(home).get();

        paste(activity, R.id.copy, "a.txt", DialogAction.POSITIVE);
        Notification done = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        assertEquals("Error", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("a.txt", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
