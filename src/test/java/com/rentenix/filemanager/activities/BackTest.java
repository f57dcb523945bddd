/*
 * Checks that back at the storage root shows a toast first, then asks in a dialog, and finishes
 * only after the positive button is pressed. It also checks that the open tabs are saved as joined
 * paths on exit. Two tabs are set up first so the saved value holds more than one entry.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.fragments.BrowseTest;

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

/** Back stepping up a folder is in BrowseTest; here back at the top, which asks first and exits. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void backAtTheTopAsksThenExitsBehindTheExitAdSavingTheTabs() throws Exception {
        File storage = temp.newFolder("storage");
        File sub = new File(storage, "sub");
        sub.mkdir();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Set before the activity starts so that opening sub makes a second tab instead of
        // replacing the first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("new_window_folder", true).commit();
        MainActivity activity = Screens.startMain(storage).get();
        BrowseTest.open(activity, "sub");
        // Going back to tab 0, the storage root, leaves no folder above it, so back falls through
        // to the exit path.
        activity.tabSpinner.setSelection(0);
        Screens.settle();

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        Screens.settle();
        // The second back only opens the confirm dialog; the activity is not finishing until its
        // positive button is clicked.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(activity.isFinishing());
        // Tab paths are stored in tab order, joined by "%,", with no separator after the last
        // path.
        assertEquals(storage.getPath() + "%," + sub.getPath(),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("tab_paths", null));
    }
}
