/*
 * Test helpers that start MainActivity on a chosen folder and read back what it shows. startMain
 * clears the app's singletons through freshProcess, grants storage permissions, seeds preferences
 * and builds the activity, then settle advances the main looper while background loaders run.
 * currentTab, rows, find and text walk the view tree afterwards; rows needs a started activity
 * with a visible folder tab, or currentTab throws an AssertionError.
 */
package com.rentenix.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.fragments.BrowseFragment;
import com.rentenix.filemanager.fragments.MainPagerFragment;
import com.tools.apps.filemanager.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the app's main screen on a folder and reads what it shows. */
public final class Screens {

    private Screens() {
    }

    /** The app's singletons, which outlive one test inside Robolectric's class loader. */
    private static final String[] SINGLETONS = {
            "app.artwork.ThemeColors", "app.artwork.ThemePrefs", "app.artwork.MusicPreferences",
            "com.rentenix.filemanager.listing.FilePreferences", "com.rentenix.filemanager.image.ImageLoader",
            "com.rentenix.filemanager.background.FileOperations", "com.rentenix.filemanager.fileops.AdController",
            "com.common.admobadlib.InterstitialAdManager", "app.db.FavouritesDbHelper"};

    /** Forgets the singletons of an earlier test, as a new process of the app would start without them. */
    public static void freshProcess() throws Exception {
        // Class.forName throws for any listed name that is not on the classpath, so the list must
        // match the app's classes.
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields of the class's own type are cleared, which are the
                // instance holders; final fields are skipped because reflection cannot set a
                // static final.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Starts MainActivity with the storage permission granted and the given folder as the saved
     * tab, with the drawer already learned so that it stays closed.
     */
    public static ActivityController<MainActivity> startMain(File folder) throws Exception {
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "tab_paths" names the tab to open and "navigation_drawer_learned" keeps the drawer from
        // opening; commit writes them before the activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tab_paths", folder.getAbsolutePath())
                .putBoolean("navigation_drawer_learned", true).commit();
        // setup moves the activity through create, start and resume, so the fragments exist when
        // settle runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Lets the loaders' threads finish and runs what they post, with time moving on. */
    public static void settle() throws InterruptedException {
        // Thirty rounds move the main looper through 3 seconds of clock time, while the 10 ms
        // sleeps give about 300 ms of real time to the loaders' threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The folder tab the pager shows. */
    public static BrowseFragment currentTab(MainActivity activity) {
        MainPagerFragment pager = (MainPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment child : pager.getChildFragmentManager().getFragments()) {
            // The pager can keep several tabs alive; the one both resumed and marked visible is
            // the one on screen.
            if (child instanceof BrowseFragment && child.isResumed() && child.getUserVisibleHint()) {
                return (BrowseFragment) child;
            }
        }
        throw new AssertionError("no folder tab is shown");
    }

    /** The first line of each row the current folder tab lists. */
    public static List<String> rows(MainActivity activity) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create rows, and only
        // the rows that fit are counted, not every item of the adapter.
        RecyclerView list = currentTab(activity).getView().findViewById(R.id.songslist);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must have a line_one TextView, or this throws a NullPointerException.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.line_one)).getText().toString());
        }
        return rows;
    }

    /** The first view of the given class under view. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth first and checks a view before its children, so view itself is
        // returned when it matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts under view, joined by " | ". */
    public static String text(View view) {
        if (view instanceof TextView) {
            // Only the TextView's own visibility counts: a hidden TextView gives an empty string,
            // while a text inside a hidden parent is still read.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // Empty parts are skipped so no separator is doubled: a row with "a.txt", a gone view
            // and "2 KB" gives "a.txt | 2 KB".
            if (!child.isEmpty()) out.append(out.length() > 0 ? " | " : "").append(child);
        }
        return out.toString();
    }
}
