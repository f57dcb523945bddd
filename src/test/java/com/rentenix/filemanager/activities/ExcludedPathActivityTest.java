/*
 * Tests the excluded-folders screen. An "excluded" string is seeded in the "ignore" preferences,
 * and the screen is opened from the settings root through the intent it starts. Closing rows
 * removes whole entries from the stored string, and once the last one goes, the empty view shows.
 * The rows helper forces a layout so that every entry is attached and readable.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExcludedPathActivityTest {

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // A hand layout of 1080 by 1920 attaches the rows; four short paths fit, so getChildCount
        // covers them all.
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.path)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsAndRemovesExcludedFolders() throws Exception {
        // The preference is written after the fresh process and before the settings screen is
        // built, so the screen reads the seeded value when it opens.
        Screens.freshProcess();
        SharedPreferences ignore = RuntimeEnvironment.getApplication().getSharedPreferences("ignore", Context.MODE_PRIVATE);
        // Each entry ends in "%,", so this holds four paths, including a trailing separator after
        // the last one.
        ignore.edit().putString("excluded", "/s/A%,/s/B%,/s/C%,/t/s/A%,").commit();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Screens.settle();
        PreferenceFragmentCompat root = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        root.findPreference("excluded").performClick();
        // Tapping the row only starts an intent under Robolectric, so the same intent is used to
        // build ExcludedPathActivity by hand.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        ExcludedPathActivity screen = Robolectric.buildActivity(ExcludedPathActivity.class, opened).setup().get();
        Screens.settle();
        assertEquals(screen.getString(R.string.excluded_files), screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.rv);
        assertEquals(Arrays.asList("/s/A", "/s/B", "/s/C", "/t/s/A"), rows(list));

        list.getChildAt(0).findViewById(R.id.img_close).performClick();
        Screens.settle();
        assertEquals(Arrays.asList("/s/B", "/s/C", "/t/s/A"), rows(list));
        // Only the whole entry goes: "/t/s/A", which ends in the same text, stays.
        assertEquals("/s/B%,/s/C%,/t/s/A%,", ignore.getString("excluded", null));

        // The first row is closed three times, and the count drops 3 to 2, 1 and 0.
        for (int left = 3; left > 0; left--) {
            list.getChildAt(0).findViewById(R.id.img_close).performClick();
            Screens.settle();
            assertEquals(left - 1, rows(list).size());
        }
        // After the last removal, the stored value is an empty string rather than absent.
        assertEquals("", ignore.getString("excluded", null));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
    }
}
