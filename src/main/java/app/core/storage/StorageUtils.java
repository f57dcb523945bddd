/*
 * Builds the path of a named cache subfolder, preferring the app's external cache and falling back
 * to its internal cache.
 */
package app.core.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The folder uniqueName in the app's external cache when external storage is mounted, else in
     * its internal cache. The folder itself is not made here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when the state reads mounted, so this one check
        // covers both the unmounted and the null case.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }
}
