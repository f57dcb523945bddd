/*
 * Checks the intents sent when a file goes to another app: share from the bar or item menu, open
 * by tapping, and open-as with a type picked from a list. start creates three files in home and
 * opens MainActivity, the helpers tap menus, and sent reads the next started activity intent,
 * unwrapping a chooser. It then compares the action, type and flags and reads each content URI
 * back through the content resolver.
 */
package com.rentenix.filemanager.fragments;

import static com.rentenix.filemanager.paste.PasteTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.util.List;

/** Handing files to other apps: share, open with its app, open as a chosen type. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MainActivity activity;

    private void start() throws Exception {
        // put creates home/a.txt along with its parent folder, so getParentFile is home.
        File home = put(temp.getRoot(), "home/a.txt", "A").getParentFile();
        put(home, "c.png", "C");
        put(home, "d.mp4", "D");
        activity = Screens.startMain(home).get();
    }

    /** Opens name's item menu (a popup window) and taps item id in it. */
    private void itemMenu(String name, int id) throws Exception {
        Screens.settle();
        row(activity, name).findViewById(R.id.optionbutton).performClick();
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(view instanceof ListView)) view = ((ViewGroup) view).getChildAt(0);
        ListView items = (ListView) view;
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == id) items.performItemClick(null, i, i);
        }
        Screens.settle();
    }

    /** Checks the next intent sent (or chosen) as "action type flags" and what its content URIs give. */
    private void sent(String expected, String... contents) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A chooser intent carries the real intent in EXTRA_INTENT, which is what gets checked.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Flags 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so the expected string reads, for
        // example, "android.intent.action.SEND text/plain 1".
        assertEquals(expected, intent.getAction() + " " + intent.getType() + " " + intent.getFlags());
        // A view intent carries its URI as data; a send intent carries it in EXTRA_STREAM, as a
        // list when several files are sent.
        Object uris = intent.getData() != null ? intent.getData() : intent.getExtras().get(Intent.EXTRA_STREAM);
        for (int i = 0; i < contents.length; i++) {
            Uri uri = (Uri) (uris instanceof List ? ((List<?>) uris).get(i) : uris);
            assertEquals("content", uri.getScheme());
            // Reading each URI through the content resolver proves it gives the file's bytes, e.g.
            // "A" for a.txt.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertEquals(contents[i], new String(in.readAllBytes()));
            }
        }
    }

    /** Picks text in the open-as list. */
    private static void openAs(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The item is picked by calling onItemSelected directly with the index of text in the
        // dialog's items.
        dialog.onItemSelected(dialog, dialog.getView(), dialog.getItems().indexOf(text), text, false);
    }

    @Test
    public void sharesSeveralFromTheBarAndOneFromTheItemMenu() throws Exception {
        start();
        bar(activity, R.id.share, "a.txt", "c.png");
        sent(Intent.ACTION_SEND_MULTIPLE + " */* 1", "A", "C");
        itemMenu("a.txt", R.id.share);
        sent(Intent.ACTION_SEND + " text/plain 1", "A");
    }

    @Test
    public void opensWithItsAppOrAsAChosenType() throws Exception {
        start();
        open(activity, "a.txt");
        sent(Intent.ACTION_VIEW + " text/plain 1", "A");
        itemMenu("a.txt", R.id.openAs);
        openAs("Images");
        sent(Intent.ACTION_VIEW + " image/* 1", "A");

        // With no app for the type, the open-as list follows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(activity, "d.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        openAs("Text");
        sent(Intent.ACTION_VIEW + " text/* 1", "D");
    }
}
