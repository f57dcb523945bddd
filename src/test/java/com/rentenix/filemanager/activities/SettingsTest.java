/*
 * Drives SettingsActivity through its preference screens. It checks the fragment and title each
 * root row opens, and the intents started by the share, feedback, store and policy rows. The theme
 * choices must recolour a running MainActivity, and the general options must change what its rows
 * show. Each row tap idles the main looper, so fragment changes and dialogs are in place before
 * they are read. The look helper reduces the main screen to one comparable string.
 */
package com.rentenix.filemanager.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import androidx.preference.PreferenceFragmentCompat;

import com.rentenix.filemanager.Screens;
import com.tools.apps.filemanager.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Rebuilt before each test by open, so every test starts on the root screen.
     */
    private SettingsActivity settings;

    @Before
    public void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private PreferenceFragmentCompat shown() {
        // Idling the main looper commits pending fragment transactions, so the container holds the
        // screen just opened.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a row of the screen shown; returns the intent it started, if any. */
    private Intent click(String key) {
        shown().findPreference(key).performClick();
        shown();
        // Returns null when the row started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Taps a row, then an item of the list or grid in the dialog it opens. */
    private AdapterView<?> choose(String key, int item) {
        click(key);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Plain list dialogs expose getListView; colour pickers have none and keep their grid as
        // the first child of the custom panel.
        AdapterView<?> list = dialog.getListView() != null ? dialog.getListView()
                : (AdapterView<?>) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The item is clicked with a null view and its position as id; the listener must not need
        // the row view.
        list.performItemClick(null, item, item);
        shown();
        return list;
    }

    @Test
    public void rootOpensEachScreenAndStartsItsIntents() {
        // Each pair holds a root key and the expected screen class plus title, in the form "Class
        // Title".
        String[][] screens = {{"theme", "ThemeSettingsFragment Theme"}, {"general", "GeneralSettingsFragment General"},
                {"advance", "AdvanceSettingsFragment Advanced"}, {"archive", "ArchiveSettingsFragment Archive"}};
        for (String[] screen : screens) {
            click(screen[0]);
            assertEquals(screen[1], shown().getClass().getSimpleName() + " " + settings.getTitle());
            // Back pops the sub-screen and returns to the root SettingsFragment titled Settings.
            settings.onBackPressed();
            assertEquals("SettingsFragment Settings", shown().getClass().getSimpleName() + " " + settings.getTitle());
        }
        String store = "details?id=" + settings.getPackageName();
        // Share and feedback start chooser intents, and the real intent is read back from
        // EXTRA_INTENT.
        Intent share = click("rec").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getAction().equals(Intent.ACTION_SEND) && share.getStringExtra(Intent.EXTRA_TEXT).contains(store));
        Intent mail = click("free").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("market://" + store, click("view_on_play_store").getDataString());
        assertEquals(settings.getString(R.string.privacy_policy_link), click("privacy_policy").getDataString());
    }

    private static int color(View view) {
        // The view's background must be a plain ColorDrawable, or this cast fails.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Main screen background, then each row: texts, text colour, "+thumb" if its thumbnail shows. */
    private static String look(MainActivity main) {
        Screens.rows(main);
        ViewGroup list = Screens.currentTab(main).getView().findViewById(R.id.songslist);
        StringBuilder out = new StringBuilder(Integer.toHexString(color(main.findViewById(R.id.background))));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The regex replaces a trailing month word and two-digit day, optionally followed by a
            // comma and a four-digit year, with "date", so the string does not depend on the
            // current day.
            out.append(", ").append(Screens.text(row).replaceAll("\\| \\S+ \\d\\d(, \\d{4})?$", "| date")).append(" ")
                    .append(Integer.toHexString(((TextView) row.findViewById(R.id.line_one)).getCurrentTextColor()))
                    .append(row.findViewById(R.id.icon_thumb).getVisibility() == View.VISIBLE ? " +thumb" : "");
        }
        return out.toString();
    }

    @Test
    public void themeScreenRecoloursTheMainScreenAndSwitchesItsBaseTheme() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "a.txt").createNewFile();
        ActivityController<MainActivity> controller = Screens.startMain(folder);
        // By default the background is ff000000 and the row text is ffffffff.
        assertEquals("ff000000, a.txt | date ffffffff", look(controller.get()));
        // Storing the theme screen's defaults recreates the main screen, so controller.get is read
        // again after this tap.
        click("theme"); // storing the screen's defaults recreates the main screen
        MainActivity main = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Positions 3 and 4 are the same positions chosen in the grids below, so the stored
        // colours must equal these entries.
        int primary = settings.getResources().getIntArray(R.array.colors)[3];
        int accent = settings.getResources().getIntArray(R.array.accent_colors)[4];
        assertTrue(choose("theme_color", 3) instanceof GridView);
        assertTrue(choose("accent_color", 4) instanceof GridView);
        assertEquals(primary, prefs.getInt("theme_color_new", 0));
        assertEquals(accent, prefs.getInt("accent_color", 0));
        assertEquals(primary, settings.getWindow().getNavigationBarColor());
        Screens.settle();
        assertEquals(primary, color(main.findViewById(R.id.main_toolbar)));
        assertEquals(primary, color(Screens.currentTab(main).getView().findViewById(R.id.rl_paths)));
        assertEquals(accent, main.findViewById(R.id.fab).getBackgroundTintList().getDefaultColor());

        // The flag is cleared by the first toggle and set again by the second.
        int tinted = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        click("tinted_navigation_bar");
        assertEquals(0, settings.getWindow().getAttributes().flags & tinted);
        click("tinted_navigation_bar");
        assertEquals(tinted, settings.getWindow().getAttributes().flags & tinted);

        // Choosing base theme item 0 restarts SettingsActivity and recreates the main screen,
        // which swaps to a ffffffff background with ff000000 text.
        choose("base_theme", 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Screens.settle();
        assertEquals("ffffffff, a.txt | date ff000000", look(controller.get()));
    }

    @Test
    public void generalScreenChangesWhatTheListShows() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, ".hidden").createNewFile();
        java.nio.file.Files.write(new File(folder, "a.txt").toPath(), "hello".getBytes());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "p.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Screens.startMain(folder).get();
        // Thumbnails load after the rows, so the loop settles up to 20 times until the png row
        // reports its thumbnail.
        for (int i = 0; i < 20 && !look(main).endsWith("+thumb"); i++) Screens.settle();
        assertEquals("ff000000, a.txt | date ffffffff, p.png | date ffffffff +thumb", look(main));
        click("general");
        // Each tap flips one option: hidden files, sizes, modification times and permissions turn
        // on, and thumbnails turn off, so "+thumb" disappears.
        for (String key : "show_hidden show_sizes show_last_modified show_permissions show_thumbnail".split(" ")) click(key);
        Screens.settle();
        // The date is gone because the last-modified tap turned it off, and "hello" written as
        // bytes gives 5 Bytes.
        assertEquals("ff000000, .hidden | 0 Bytes | -rw- ffffffff, a.txt | 5 Bytes | -rw- ffffffff, "
                + "p.png | 332 Bytes | -rw- ffffffff", look(main));
    }
}
