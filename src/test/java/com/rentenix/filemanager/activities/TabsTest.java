package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.fragments.BrowseTest;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The spinner's tab titles, then the folder the shown tab lists: "[home, a] a". */
    private static String tabs(MainActivity activity) {
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabSpinner.getCount(); i++) titles.add(activity.tabSpinner.getItemAtPosition(i));
        return titles + " " + new File(Screens.currentTab(activity).getCurrentPath()).getName();
    }

    private static void select(MainActivity activity, int tab) throws Exception {
        activity.tabSpinner.setSelection(tab);
        Screens.settle();
    }

    private static void close(MainActivity activity, int tab) throws Exception {
        activity.tabSpinner.getAdapter().getDropDownView(tab, null, activity.tabSpinner)
                .findViewById(R.id.img_close).performClick();
        Screens.settle();
    }

    @Test
    public void opensSwitchesLimitsClosesSavesAndRestoresTabs() throws Exception {
        File home = temp.newFolder("home");
        new File(home, "a").mkdir();
        new File(home, "b").mkdir();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("new_window_folder", true).commit();
        MainActivity activity = Screens.startMain(home).get();

        BrowseTest.open(activity, "a");
        assertEquals("[home, a] a", tabs(activity));
        select(activity, 0);
        assertEquals("[home, a] home", tabs(activity));
        BrowseTest.open(activity, "b"); // unpaid: two tabs at most, so b takes the shown tab's place
        assertEquals("[b, a] b", tabs(activity));
        select(activity, 1);

        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
        Screens.freshProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        assertEquals("[b, a] a", tabs(activity));

        close(activity, 1);
        assertEquals("[b] b", tabs(activity));
        close(activity, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("[b] b", tabs(activity));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(activity.isFinishing());
    }
}
