/*
 * Robolectric tests that check where placeholder ads appear when the pro flag is unset. A folder
 * tab shows a banner, going up a folder shows an interstitial, and the exit ad holds off finishing
 * until it is dismissed. The start helper builds the folder tree and sets it as external storage
 * before launching MainActivity, and that order is needed. The list and ad helpers then read the
 * shown tab's list and the latest open dialog.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;

/** Ads with the pro flag unset, on the storage root. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * mkdirs creates every level, so "one/two" gives both one and one/two under home; an empty
     * call leaves home empty.
     */
    private MainActivity start(String... paths) throws Exception {
        File root = temp.newFolder("home");
        for (String path : paths) new File(root, path).mkdirs();
        // Storage must point at root before Screens.startMain runs, so the activity treats home as
        // the storage root.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        return Screens.startMain(root).get();
    }

    private static RecyclerView list(MainActivity main) {
        // Screens.rows is called only for its effect before the list view is looked up; its result
        // is dropped.
        Screens.rows(main);
        return Screens.currentTab(main).getView().findViewById(R.id.songslist);
    }

    private static String ad() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog has been shown or the latest one is closed, so
        // the callers' startsWith checks fail instead of throwing on null.
        return dialog != null && dialog.isShowing() ? Screens.text(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void folderTabShowsItsBannerSelectionBarAndScrollBar() throws Exception {
        String[] names = new String[60];
        // Zero padding keeps name order equal to number order (f00..f59), so the last row is
        // position 59.
        for (int i = 0; i < 60; i++) names[i] = String.format("f%02d", i);
        MainActivity main = start(names);
        View tab = Screens.currentTab(main).getView();
        assertTrue(Screens.text(tab.findViewById(R.id.adView)).startsWith("Placeholder ad"));
        list(main).getChildAt(0).performLongClick();
        assertEquals("1 selected", ((Toolbar) main.findViewById(R.id.cab_stub)).getTitle().toString());
        View bar = tab.findViewById(R.id.dragScrollBar);
        // The bar is given 60 by 1920 bounds by hand because nothing has laid it out; without them
        // the touch would fall outside it.
        bar.layout(0, 0, 60, 1920);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0, so the press lands at y 10 and the move and release at y 1920, the
            // bar's bottom, which should scroll the list to its last row.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == 0 ? 10 : 1920, 0));
        }
        assertEquals(59, ((LinearLayoutManager) list(main).getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void tabsStayTwoAndFolderUpShowsTheInterstitial() throws Exception {
        MainActivity main = start("one/two");
        // With this preference set, opening a folder puts it in a new tab, which lets the test
        // count tabs.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("new_window_folder", true).commit();
        // The first tap opens one and the second opens two from one's list, yet the spinner still
        // holds only two tabs.
        for (int i = 0; i < 2; i++) {
            list(main).getChildAt(0).performClick();
            Screens.settle();
        }
        assertEquals(2, main.tabSpinner.getCount());
        assertEquals("two", main.tabSpinner.getItemAtPosition(1));
        // Back from two steps up to one; the interstitial appears on that step.
        main.onBackPressed();
        Screens.settle();
        assertTrue(Screens.currentTab(main).getCurrentPath().endsWith("home/one"));
        assertTrue(ad().startsWith("Placeholder ad"));
    }

    @Test
    public void exitShowsTheExitAdAndFinishesWhenItCloses() throws Exception {
        MainActivity main = start();
        main.onBackPressed();
        main.onBackPressed();
        Screens.settle();
        assertTrue(ad().startsWith("Placeholder ad"));
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        Screens.settle();
        assertTrue(main.isFinishing());
    }
}
