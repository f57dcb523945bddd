/*
 * Robolectric tests for how a folder's rows are laid out. The first switches a started
 * MainActivity between the simple list and grid cards, sets five columns, and checks the span
 * count, row order and thumbnail view. The second measures a bare RecyclerView of three fixed-size
 * rows under each of the two layout managers.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.layout_managers.MyGridLayoutManager;
import com.rentenix.filemanager.layout_managers.MyLinearLayoutManager;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // The list starts as a grid of three columns.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        shadowOf(activity).clickMenuItem(R.id.menu_view_as_simple);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("a.txt", "b.txt"), Screens.rows(activity));
        // Simple list rows have no icon_thumb view.
        assertNull(list.getChildAt(0).findViewById(R.id.icon_thumb));

        shadowOf(activity).clickMenuItem(R.id.menu_view_as_grid_cards);
        shadowOf(activity).clickMenuItem(R.id.menu_five_columns);
        // Grid cards take the five-column choice.
        assertEquals(5, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("a.txt", "b.txt"), Screens.rows(activity));
        assertNotNull(list.getChildAt(0).findViewById(R.id.icon_thumb));
    }

    @Test
    public void firstRowLayoutManagersBuildAndMeasureAList() {
        // No activity here: a bare list with three rows, each 200 by 100 pixels.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        });
        // Both dimensions are at most 1080, so the measured size is the size of the rows laid out.
        int atMost = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST);
        String sizes = "";
        // Anonymous subclasses of each manager, used with their no-argument constructors.
        for (RecyclerView.LayoutManager manager : new RecyclerView.LayoutManager[]{new MyGridLayoutManager() {}, new MyLinearLayoutManager() {}}) {
            list.setLayoutManager(manager);
            list.measure(atMost, atMost); // the first pass lays out the rows, the second measures the first one
            list.measure(atMost, atMost);
            sizes += list.getMeasuredWidth() + "x" + list.getMeasuredHeight() + " ";
        }
        // The grid manager stacks the rows, 200 wide by 3 × 100 = 300 tall; the linear one puts
        // them side by side, 3 × 200 = 600 wide by 100 tall.
        assertEquals("200x300 600x100 ", sizes);
    }
}
