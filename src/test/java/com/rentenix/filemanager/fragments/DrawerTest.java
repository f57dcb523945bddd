/*
 * Drives the navigation drawer on the main screen against Media, a content provider registered
 * under the "media" authority and backed by an in-memory SQLite table. One test checks the
 * drawer's rows and storage meter, the settings and app-manager entries, every action the app menu
 * sends for one installed package, and the Archives and Recently Used Files lists. The other test
 * checks that the recent list closes the provider's cursor when there is no history. Media's state
 * is static, so install must run before the activity queries it.
 */
package com.rentenix.filemanager.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.rentenix.filemanager.Screens;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.activities.SettingsActivity;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Stand-in MediaStore: a table of files and songs (album 7, artist 3), and album 7's art. */
    public static class Media extends ContentProvider {
        /**
         * Static so the helpers and the provider instance Robolectric creates share the same
         * table.
         */
        static SQLiteDatabase db;
        static File art;
        /**
         * The cursor from the latest query, kept so a test can check afterwards that it was
         * closed.
         */
        static Cursor last;

        public static void install(File albumArt) {
            art = albumArt;
            // Passing null creates an in-memory database, new on each install.
            db = SQLiteDatabase.create(null);
            // The columns have no declared types, so any value fits; only the ones add fills are
            // non-null.
            db.execSQL("CREATE TABLE f(_id, _data, _display_name, media_type, is_music, title, title_key, track, artist,"
                    + " album, album_id, artist_id, duration, year, date_added, _size, mime_type)");
            // Registers the provider for the "media" authority, so content URIs with that
            // authority reach query and openFile.
            Robolectric.setupContentProvider(Media.class, "media");
        }

        public static void add(File path, int mediaType) {
            // Every row gets is_music 1, album 7 and artist 3, and date_added is the current time
            // in seconds since the epoch.
            db.execSQL("INSERT INTO f(_data, _display_name, title, media_type, is_music, album_id, artist_id, date_added)"
                    + " VALUES(?, ?, ?, ?, 1, 7, 3, ?)", new Object[]{path.getPath(), path.getName(), path.getName(), mediaType,
                    System.currentTimeMillis() / 1000});
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Queries table f whatever the URI, so every media URI sees the same rows.
            return last = db.query("f", columns, where, args, null, null, order);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only album 7's art URI opens; any other URI throws FileNotFoundException.
            if (!uri.getPath().equals("/external/audio/albumart/7")) throw new FileNotFoundException();
            return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** The drawer's list, laid out so that all its rows show. */
    private static View drawer(MainActivity activity) {
        View drawer = activity.findViewById(R.id.listview);
        // A fixed 4000 px square, so every row gets laid out and becomes touchable.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        drawer.measure(size, size);
        drawer.layout(0, 0, 4000, 4000);
        return drawer;
    }

    /** Taps the drawer's row that reads text, and lets the list it opens load. */
    private static void tap(View drawer, String text) throws InterruptedException {
        // Clicks every touchable whose text matches, not only the first.
        for (View row : drawer.getTouchables()) if (Screens.text(row).equals(text)) row.performClick();
        Screens.settle();
    }

    /** Storage row and meter, category rows; App manager lists an app and its menu acts on it; Archives lists MediaStore's; Recently Used Files the file opened. */
    @Test
    public void storageAppsAndCategory() throws Exception {
        Media.install(temp.newFile());
        // The documents and archives get media_type 0, and e.mp3 gets 2.
        for (String name : "a.zip b.7z c.txt d.tar".split(" ")) Media.add(temp.newFile(name), 0);
        Media.add(temp.newFile("e.mp3"), 2);
        File home = temp.newFolder("home");
        // r.txt is added to the table before it exists on disk; it is created next so that the
        // browse tab lists it.
        Media.add(new File(home, "r.txt"), 0);
        new File(home, "r.txt").createNewFile();
        ActivityController<MainActivity> screen = Screens.startMain(home);
        MainActivity activity = screen.get();
        // Opening r.txt fires a view intent, which is how it gets into the recent list checked
        // later.
        BrowseTest.open(activity, "r.txt");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // A package "org.demo" with a label, an APK path in the temp folder and a launcher
        // activity, so that the app manager lists it and can launch it.
        PackageInfo demo = new PackageInfo();
        demo.applicationInfo = new ApplicationInfo();
        demo.packageName = demo.applicationInfo.packageName = "org.demo";
        demo.applicationInfo.nonLocalizedLabel = "Demo";
        demo.applicationInfo.publicSourceDir = temp.newFile("demo.apk").getPath();
        packages.installPackage(demo);
        ComponentName main = new ComponentName("org.demo", "org.demo.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        View drawer = drawer(activity);
        // The drawer's texts in order, which covers every category row.
        assertEquals("Internal storage | Internal storage | Recently Used Files | Recent Files | Images | Videos | Audio"
                + " | Documents | Apks | Archives", Screens.text(drawer));
        File storage = Environment.getExternalStorageDirectory();
        // Used percent is (total - usable) * 100 / total: for example, 100 GB total with 25 GB
        // usable gives 75; the meter may differ by 1.
        long used = (storage.getTotalSpace() - storage.getUsableSpace()) * 100 / storage.getTotalSpace();
        assertEquals(used, ((DonutProgress) drawer.findViewById(R.id.storage_progress)).getProgress(), 1);

        // The rl_container row opens the settings screen.
        activity.findViewById(R.id.rl_container).performClick();
        Screens.settle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The rl_app_manager row lists installed apps in the current tab, with Demo first.
        activity.findViewById(R.id.rl_app_manager).performClick();
        Screens.settle();
        assertEquals("Demo", Screens.rows(activity).get(0));
        BrowseFragment apps = Screens.currentTab(activity);
        // A popup inflated from the app menu supplies real MenuItems to hand to the listener
        // directly, without going through the row's own popup.
        PopupMenu popup = new PopupMenu(activity, drawer);
        popup.inflate(R.menu.app_options);
        FileMenuItemListener listener = new FileMenuItemListener(apps, apps.adapter.getFiles().get(0));
        String started = "";
        // Each item is fired once, and the intent it started is read back in the same order.
        for (int item : new int[]{R.id.uninstall, R.id.launch, R.id.share_app, R.id.details_app, R.id.view}) {
            listener.onMenuItemClick(popup.getMenu().findItem(item));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Share wraps its intent in a chooser, so the inner intent's type and stream are
            // recorded; every other intent is recorded in its URI form.
            started += (shared == null ? intent.toUri(0) : shared.getType() + " " + shared.getParcelableExtra(Intent.EXTRA_STREAM)) + "\n";
        }
        assertEquals("package:org.demo#Intent;action=android.intent.action.DELETE;end\n"
                + "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10000000;"
                + "package=org.demo;component=org.demo/.Main;end\n"
                + "apk/* content://com.tools.apps.filemanager/root" + demo.applicationInfo.publicSourceDir + "\n"
                + "package:org.demo#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;end\n"
                + "market://details?id=org.demo\n", started);
        tap(drawer, "Archives");
        // c.txt and e.mp3 are left out, so only archive types count.
        assertEquals(Arrays.asList("a.zip", "b.7z", "d.tar"), Screens.rows(activity));
        tap(drawer, "Recently Used Files");
        // Only the file opened earlier appears.
        assertEquals(Arrays.asList("r.txt"), Screens.rows(activity));

        // Settings tapped just before the screen goes away: the late open is dropped.
        activity.findViewById(R.id.rl_container).performClick();
        // The screen is torn down right after the tap; settling then runs the late open, which
        // must start nothing.
        screen.pause().stop().destroy();
        Screens.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Recently Used Files with no history yet closes MediaStore's cursor. */
    @Test
    public void recentlyUsedWithNoHistory() throws Exception {
        Media.install(temp.newFile());
        // A fresh install gives an empty table, and no file has been opened yet.
        MainActivity activity = Screens.startMain(temp.newFolder("home")).get();
        View drawer = drawer(activity);
        tap(drawer, "Recently Used Files");
        // The cursor must be closed even though the query found no rows.
        assertTrue(Media.last.isClosed());
    }
}
