/*
 * Static helpers that screens call directly. The version checks gate API use. getStorageRoots
 * derives each SD card root from the app's external files folders, and walkTree maps a plain file
 * path onto the document tree the user granted for that card, so every SD card helper depends on
 * those roots. showWriteAccessDialog is the step that obtains such a tree in the first place.
 */
package app.artwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.apps.filemanager.R;

import java.io.File;

/**
 * SDK checks and storage helpers: storage roots, files on the SD card through the granted
 * document tree, content URIs for sharing, and the dialog that asks for SD card write access.
 */
public class AmazeFileUtils {

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * From Nougat on, files are shared as content URIs, and the receiver needs the read grant.
     */
    public static boolean needsUriPermission() {
        return isNougatOrLater();
    }

    /**
     * Height of the system status bar in pixels, 0 when the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so 0 is returned instead of
        // making a lookup that would throw.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Roots of the removable storages (SD cards), without the primary storage, e.g.
     * "/storage/1234-5678". An entry is null while its storage is not mounted.
     */
    public static String[] getStorageRoots(Context context) {
        // Index 0 is the primary storage and is dropped, so the result is one shorter than dirs;
        // an empty dirs gives an empty array.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        String[] roots = new String[Math.max(dirs.length - 1, 0)];
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                // Cuts the app-specific suffix, e.g. /storage/1234-5678/Android/data/pkg/files
                // gives /storage/1234-5678; a path without the suffix is kept whole.
                int index = path.indexOf("/Android/data");
                roots[i - 1] = index > 0 ? path.substring(0, index) : path;
            }
        }
        return roots;
    }

    /**
     * The document of file in the tree granted as treeUri (the root of an SD card), made with the
     * missing folders on the way when it does not exist yet: a folder when isDir, else an empty
     * file. Null when the file lies on no SD card or the tree cannot be written.
     */
    public static DocumentFile findDocumentFile(Context context, File file, boolean isDir, String treeUri) {
        return walkTree(context, file, isDir, treeUri, true);
    }

    /**
     * The existing document of file in the tree granted as treeUri, or null.
     */
    public static DocumentFile getTreeDocumentFile(Context context, File file, String treeUri) {
        return walkTree(context, file, false, treeUri, false);
    }

    private static DocumentFile walkTree(Context context, File file, boolean isDir, String treeUri, boolean create) {
        if (treeUri == null || file == null)
            return null;
        String path = file.getAbsolutePath();
        String relative = null;
        for (String root : getStorageRoots(context)) {
            // Requiring an exact match or root + "/" keeps /storage/AB-CD from matching
            // /storage/AB-CDE; the first matching root wins.
            if (root != null && (path.equals(root) || path.startsWith(root + "/"))) {
                // relative keeps its leading slash, e.g. /Music/a.mp3, or is empty for the root
                // itself.
                relative = path.substring(root.length());
                break;
            }
        }
        if (relative == null)
            return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // Splitting /Music/a.mp3 gives ["", "Music", "a.mp3"]; empty parts are skipped, so an
        // empty relative path returns the tree root.
        String[] parts = relative.split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].isEmpty())
                continue;
            DocumentFile next = document.findFile(parts[i]);
            // Missing steps before the last part are always made as folders; the last one becomes
            // a folder only when isDir. Without create, a missing step sets document to null,
            // which ends the loop and becomes the result.
            if (next == null && create) {
                if (i < parts.length - 1 || isDir)
                    next = document.createDirectory(parts[i]);
                else
                    next = document.createFile("application/octet-stream", parts[i]);
            }
            document = next;
        }
        return document;
    }

    /**
     * A URI another app can open file by: from Nougat on a content URI of the FileProvider with
     * the given authority, before that a file URI. A given intent is granted read access to it.
     */
    public static Uri getFileUri(Context context, File file, String authority, Intent intent) {
        Uri uri;
        if (isNougatOrLater()) {
            // getUriForFile throws IllegalArgumentException when file lies outside the paths
            // configured for that authority.
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        // The flag is set on every version, not only when a content URI is returned.
        if (intent != null)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    /**
     * Tells the user that path on the SD card needs write access, and on "grant" lets them pick the
     * card's root folder. The picked tree arrives in onActivityResult (request code 100) of
     * fragment, or of activity when fragment is null.
     */
    public static void showWriteAccessDialog(Activity activity, Fragment fragment, String path) {
        // A dialog needs a live window, so nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing())
            return;
        // Both button listeners get this same request, and with it the same activity and fragment.
        DocumentTreeAccess.Request request = new DocumentTreeAccess.Request(activity, fragment);
        new MaterialDialog.Builder(activity)
                .title(R.string.permission_needed)
                .content(activity.getString(R.string.sd_write_access_msg, path))
                .positiveText(R.string.grant)
                .onPositive(new FolderPickListener(request))
                .negativeText(R.string.cancel)
                .onNegative(new NullActionListener(request))
                .show();
    }
}
