package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void switchesBetweenListAndGridCardsAndSetsTheColumns() throws Exception {
        File home = temp.newFolder("home");
        new File(home, "a.txt").createNewFile();
        new File(home, "b.txt").createNewFile();
        MainActivity activity = Screens.startMain(home).get();
        RecyclerView list = Screens.currentTab(activity).getView().findViewById(R.id.songslist);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(activity).clickMenuItem(R.id.menu_view_as_simple);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("a.txt", "b.txt"), Screens.rows(activity));
        assertNull(list.getChildAt(0).findViewById(R.id.icon_thumb));

        shadowOf(activity).clickMenuItem(R.id.menu_view_as_grid_cards);
        shadowOf(activity).clickMenuItem(R.id.menu_five_columns);
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("a.txt", "b.txt"), Screens.rows(activity));
        assertNotNull(list.getChildAt(0).findViewById(R.id.icon_thumb));
    }
}
