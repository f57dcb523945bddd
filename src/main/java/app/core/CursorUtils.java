/*
 * Static helpers that hold no state. Each one shows a toast, reads a cursor column, commits a
 * fragment transaction or starts an intent on the context it is given, and several of them are
 * thin aliases of others.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tools.apps.filemanager.R;

/**
 * Small static helpers: toasts, cursor reads, the content fragment, thumbnail URIs and the
 * system screens of an installed app.
 */
public class CursorUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Same as showToast with a duration; the duration is passed through unchanged.
     */
    public static void showToastForDuration(Context context, String text, int duration) {
        showToast(context, text, duration);
    }

    /**
     * A long toast, for a message that must be read before the next screen opens.
     */
    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the system settings page of the given package, where its permissions are granted.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        // fromParts gives package:<name>, the data this settings action expects; startActivity
        // throws ActivityNotFoundException when no screen handles it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }

    /**
     * Null when the column is missing or holds NULL.
     */
    public static String getStringColumn(Cursor cursor, int index) {
        // index is expected to come from getColumnIndex, which gives -1 for an absent column;
        // isNull is checked first, so a NULL cell yields null explicitly.
        if (index < 0 || cursor.isNull(index)) return null;
        return cursor.getString(index);
    }

    /**
     * 0 when the column is missing or holds NULL.
     */
    public static int getColumnValue(Cursor cursor, int index) {
        // Checking isNull first makes NULL read as 0 rather than relying on how getInt treats
        // NULL.
        if (index < 0 || cursor.isNull(index)) return 0;
        return cursor.getInt(index);
    }

    /**
     * Replaces the content of R.id.container with the fragment.
     */
    public static void showFragment(AppCompatActivity activity, Fragment fragment) {
        // replace removes whatever fragments sit in the container; commit runs later on the main
        // thread and throws IllegalStateException once the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The URI that app.media.MediaThumbnailHandler loads: scheme filecustom, then the parts
     * path, MIME type and size mode split on ';' (mode 1 is the larger grid thumbnail), e.g.
     * "filecustom:;/sdcard/a.jpg;image/jpeg;1".
     */
    public static String getThumbUri(String path, String mimeType, boolean grid) {
        // Example: path /sdcard/a.jpg, type image/jpeg and grid false give
        // filecustom:;/sdcard/a.jpg;image/jpeg;0.
        return "filecustom:;" + path + ";" + mimeType + ";" + (grid ? 1 : 0);
    }

    /**
     * Opens the store page of the package in the market app, or in the browser without one.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // market: opens the store app; when no app handles that scheme the web page is tried
            // instead, and with no browser either the second startActivity throws.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Starts the launcher activity of an installed package; does nothing if it has none.
     */
    public static void openApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Alias of openPlayStore.
     */
    public static void viewApp(Activity activity, String packageName) {
        openPlayStore(activity, packageName);
    }

    /**
     * Opens the system app-details screen of the package.
     */
    public static void showAppInfo(Activity activity, String packageName) {
        // Alias of openAppSettings, so it throws the same way when no screen answers.
        openAppSettings(activity, packageName);
    }
}
