/*
 * Starts MainActivity on a temp folder and checks the basics. The app class and name are right,
 * the rows are listed, and the shown tab's path and the one-tab spinner inside the toolbar are
 * correct. The home menu item then opens the navigation drawer.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rentenix.filemanager.App;
import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void opensTheSavedFolderInATabWithTheTabSpinnerAndTheDrawer() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "Music").mkdir();
        new File(folder, "a.txt").createNewFile();
        MainActivity activity = Screens.startMain(folder).get();
        assertTrue(activity.getApplication() instanceof App);
        assertEquals("File Manager", activity.getString(R.string.app_name));
        // Folders are listed before files, then by name.
        assertEquals(Arrays.asList("Music", "a.txt"), Screens.rows(activity));
        assertEquals(folder.getAbsolutePath(), Screens.currentTab(activity).getCurrentPath());
        assertSame(activity.findViewById(R.id.main_toolbar), activity.tabSpinner.getParent());
        assertEquals(1, activity.tabSpinner.getCount());
        assertEquals("home", activity.tabSpinner.getSelectedItem());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // android.R.id.home is the toolbar's navigation button, which toggles the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Screens.settle();
        drawer.computeScroll(); // the drawing step that moves the sliding drawer on a screen
        Screens.settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }
}
