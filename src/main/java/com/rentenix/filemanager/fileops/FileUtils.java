/*
 * Gathers static helpers that the file-manager screens call directly: string path checks,
 * bookmarks kept as a JSON array under the default preference "pins", SD-card tree access,
 * collision-free naming, error reporting and opening files. Opening runs openFile first, then
 * openFileWith when no app takes the type. The MimeChoiceCallback created there leads on to
 * openFileAs with the chosen type. createViewIntent builds every view intent from a URI obtained
 * under AUTHORITY.
 */
package com.rentenix.filemanager.fileops;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.data.FileInfo;
import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import app.artwork.AmazeFileUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Path tests, the bookmarks store, the SD card write check, unique names, error messages and
 * opening files in other apps.
 */
public class FileUtils {

    /**
     * The FileProvider authority the manifest declares.
     */
    private static final String AUTHORITY = "com.tools.apps.filemanager";

    /**
     * Request code under which the picked SD card tree comes back.
     */
    private static final int REQUEST_TREE = 100;

    /**
     * True for a folder path (or "" for the storage root); false for null and for category names
     * such as "Apps" or "Images".
     */
    public static boolean isSupportedPath(String path) {
        return path != null && (path.length() == 0 || path.startsWith("/"));
    }

    /**
     * The installed apps listing.
     */
    public static boolean isAppPath(String path) {
        return "Apps".equals(path);
    }

    /**
     * An archive the app can list: .zip or .rar.
     */
    public static boolean isArchive(String path) {
        // Extension matching ignores case, so "A.ZIP" counts, while "a.tar.gz" has the extension
        // "gz" and does not.
        String extension = FileIcons.getExtension(path);
        return extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar");
    }

    /**
     * Saved bookmarks, newest first. The last one draws the separator that ends the group.
     */
    public static ArrayList<Bookmark> getBookmarks(Context context) {
        ArrayList<Bookmark> bookmarks = new ArrayList<>();
        // A missing or empty "pins" preference means no bookmarks rather than an error.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("pins", null);
        if (json == null || json.length() == 0) return bookmarks;
        // A failure stops the loop, but the bookmarks added before it are still returned.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // The flag is true only for the final index; with three entries, only index 2 gets
                // it.
                bookmarks.add(new Bookmark(array.getJSONObject(i), i == array.length() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public static void saveBookmarks(Context context, ArrayList<Bookmark> bookmarks) {
        JSONArray array = new JSONArray();
        // Writes in list order, which getBookmarks reads back unchanged; commit writes
        // synchronously before it returns.
        for (Bookmark bookmark : bookmarks) array.put(bookmark.toJson());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pins", array.toString()).commit();
    }

    /**
     * From Lollipop on, a path outside the primary storage (an SD card) can be written only
     * through a granted document tree; true while none is stored.
     */
    public static boolean needsWriteAccess(Context context, String path) {
        // On Lollipop or later, a path under the primary storage root never needs access, while
        // any other path, such as one on a removable card, needs it until a tree URI is stored.
        return AmazeFileUtils.isLollipopOrLater() && path != null
                && !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                && FilePreferences.getInstance(context).getExternalSdUri() == null;
    }

    /**
     * Stores the SD card tree the user picked as external_sd_uri and keeps the grant across
     * restarts.
     */
    public static void handleActivityResult(Activity activity, Intent intent, int requestCode) {
        // Results for other requests, and cancelled or empty picks, are ignored, so this can be
        // called from any onActivityResult.
        if (requestCode != REQUEST_TREE || intent == null || intent.getData() == null) return;
        Uri treeUri = intent.getData();
        FilePreferences.getInstance(activity).saveString("external_sd_uri", treeUri.toString());
        if (AmazeFileUtils.isAtLeastKitKat()) {
            activity.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * file when its name is free, else the first free "name (n).ext" beside it, n from 1.
     */
    public static File getAvailableFile(File file) {
        if (!file.getFile().exists()) return file;
        // Folders get no suffix even when their name holds a dot; for a file, the extension goes
        // after the number, as base + " (1)." + extension.
        String extension = file.isFolder() ? "" : file.getExtension();
        String suffix = extension.length() == 0 ? "" : "." + extension;
        File candidate;
        int index = 1;
        do {
            // index++ uses the current number before raising it, so the first candidate is (1);
            // every candidate is a LocalFile in the same parent, whatever the type of the original
            // file.
            candidate = new LocalFile(file.getParent(), file.getBaseName() + " (" + index++ + ")" + suffix);
        } while (candidate.getFile().exists());
        return candidate;
    }

    /**
     * Finds a free name for file ("name (n).ext" when taken) and hands it to listener.
     */
    public static void checkName(AppCompatActivity activity, File file, NameCheckListener listener) {
        // The free name is delivered through the callback given to File.checkExists, not as a
        // return value.
        findAvailableName(activity, file, file.getBaseName(), 1, listener);
    }

    /**
     * Checks whether file exists; a taken name goes on to the candidate numbered index.
     */
    public static void findAvailableName(AppCompatActivity activity, File file, String baseName, int index, NameCheckListener listener) {
        file.checkExists(new DuplicateNameCallback(activity, baseName, index, file, listener));
    }

    public static void showError(AppCompatActivity activity, String message) {
        // Posted to the UI thread, so this may be called from worker threads.
        activity.runOnUiThread(new ErrorMessageRunnable(activity, message));
    }

    /**
     * messageRes is a format taking the exception's message.
     */
    public static void showError(AppCompatActivity activity, int messageRes, Exception e) {
        activity.runOnUiThread(new ErrorDialogRunnable(activity, messageRes, e));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens file in the app the system picks for its type, or lets the user pick one each time
     * when chooser is set. When no app takes the type, the open-as choice follows. The file is
     * first added to the default preference "recent", which "Recently Used Files" lists.
     */
    public static void openFile(AppCompatActivity activity, File file, boolean chooser) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        try {
            // A missing preference starts from "[]"; each open appends the file's JSON at the end
            // and commits, so reopening a file adds a duplicate entry.
            JSONArray recent = new JSONArray(prefs.getString("recent", "[]"));
            prefs.edit().putString("recent", recent.put(new FileInfo(file).toJson()).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = createViewIntent(activity, file, file.getMimeType());
        try {
            // With chooser set, the system asks for an app every time, using the file's name as
            // the title.
            activity.startActivity(chooser ? Intent.createChooser(intent, file.getName()) : intent);
        } catch (ActivityNotFoundException e) {
            // The fallback passes chooser as true.
            openFileWith(activity, file, true);
        }
    }

    /**
     * Asks which kind of file this is (text, image, audio, video or any) and opens it as that.
     * The open-as path always ends in the system's app chooser.
     */
    public static void openFileWith(AppCompatActivity activity, File file, boolean chooser) {
        // The type dialog starts on option 0; a remote file is also handed to the callback cast to
        // CloudFile, so every file whose isRemote is true must be a CloudFile.
        ChoiceDialogFragment.newInstance(R.string.open_as, null, R.array.open_as_types, 0, 0, 0, 0,
                new MimeChoiceCallback(activity, file, file.isRemote() ? (CloudFile) file : null))
                .show(activity.getSupportFragmentManager(), "OPEN_AS");
    }

    /**
     * Opens file as the given MIME type through the system's app chooser. cloudFile is the remote
     * original, if any; the content opened is always the local path.
     */
    public static void openFileAs(AppCompatActivity activity, File file, String mimeType, CloudFile cloudFile) {
        Intent intent = createViewIntent(activity, file, mimeType);
        try {
            // Here a missing handler only shows the exception's message, so the fallback chain
            // ends instead of looping back into the open-as dialog.
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (ActivityNotFoundException e) {
            showError(activity, e.getLocalizedMessage());
        }
    }

    private static Intent createViewIntent(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = AmazeFileUtils.getFileUri(context, file.getFile(), AUTHORITY, intent);
        // The type set here, not the file's own, is what receiving apps match, which is how
        // openFileAs opens a file as another kind.
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
