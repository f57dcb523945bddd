/*
 * Builds the navigation entries in three groups appended in fixed order: storage roots, then saved
 * bookmarks, then eight category shortcuts. The storage group looks for a removable card path,
 * saves it under the "external_path" preference, and lists internal storage together with the
 * card, or internal storage alone when none is found. loadInBackground returns the combined
 * ArrayList of Bookmark.
 */
package com.rentenix.filemanager.background;

import android.content.Context;
import android.os.Environment;

import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.Bookmark;
import com.tools.apps.filemanager.R;

import app.artwork.AmazeFileUtils;
import app.artwork.PathConstants;
import app.loader.ResultLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Loader class that loads different kinds of paths (categorised as Recent, bookmarks and storages)
 */
public class StorageListLoader extends ResultLoader {

    public StorageListLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        ArrayList<Bookmark> paths = null;
        Context context = getContext();
        ArrayList<Bookmark> storageDirs = new ArrayList<>();

        // Each pass sets paths in its case and appends it to storageDirs, so the order of the
        // cases is the order of the result.
        for (int i = 0; i < 3; i++) {
            paths = null;

            switch (i) {
                case 0:
                    // all storage paths are to be loaded
                    paths = new ArrayList<Bookmark>(2);

                    int index = PathConstants.DEFAULT_INDEX;
                    String externalSdCardPath = null;

                    // Marshmallow and later ask AmazeFileUtils for storage roots; older releases
                    // read the SECONDARY_STORAGE environment variable, which may be unset and then
                    // leaves only internal storage.
                    if (AmazeFileUtils.isMarshmallowOrLater()) {

                        String[] storageRoots = AmazeFileUtils.getStorageRoots(context);

                        // Null entries in storageRoots are skipped.
                        for (int storagePathIndex = 0; storagePathIndex < storageRoots.length; storagePathIndex++) {

                            if (storageRoots[storagePathIndex] != null) {
                                File file = new File(storageRoots[storagePathIndex]);
                                long total = file.getTotalSpace();

                                // traversing till there is a difference between parent and child total space
                                // that will denote the stop of mount point
                                while (true) {
                                    // Climbs parents while their total space matches the root's:
                                    // for a root /a/b/c whose parent /a/b reports the same total
                                    // but /a does not, file ends at /a/b.
                                    File parentFile = file.getParentFile();
                                    if (parentFile == null || parentFile.getTotalSpace() != total) {
                                        break;
                                    }
                                    file = parentFile;
                                }

                                if (file.getAbsolutePath() != null) {
                                    externalSdCardPath = storageRoots[storagePathIndex];
                                    break;
                                }
                            }
                        }
                    } else {
                        externalSdCardPath = System.getenv("SECONDARY_STORAGE");
                    }

                    if (externalSdCardPath != null) {
                        // The card path is stored before the list is built, under the preference
                        // key "external_path".
                        FilePreferences.getInstance(context).saveString("external_path",
                                externalSdCardPath);
                        File internalStorage = Environment.getExternalStorageDirectory();
                        String name = context.getString(R.string.storage);
                        int icon = R.drawable.ic_sd_card;
                        // index comes from the list size, so internal storage gets 0 and the card
                        // 1. The final flag is true on the card here, and on internal storage in
                        // the branch without a card.
                        index = paths.size();
                        paths.add(new Bookmark(internalStorage.getAbsolutePath(), name, index, icon, false));

                        name = context.getString(R.string.sdcard);
                        icon = R.drawable.ic_sd_card;
                        index = paths.size();
                        paths.add(new Bookmark(
                                externalSdCardPath, name,
                                index, icon, true));

                    } else {
                        File internalStorage = Environment.getExternalStorageDirectory();
                        String name = context.getString(R.string.storage);
                        int icon = R.drawable.ic_sd_card;
                        index = paths.size();
                        paths.add(new Bookmark(
                                internalStorage.getAbsolutePath(), name,
                                index, icon, true));
                    }

                    break;
                case 1:
                    // Bookmarks come from FileUtils and are appended unchanged after the storage
                    // entries.
                    paths = FileUtils.getBookmarks(context);
                    break;
                case 2:
                    // Each category entry passes the localized label first, then a fixed English
                    // name, a number and an icon; eight entries are added, so the list grows past
                    // its initial capacity of 6.
                    paths = new ArrayList<>(6);

                    String category;

                    category = context.getString(R.string.recent_used_files);
                    paths.add(new Bookmark(category, "Recently Used Files", 10, R.drawable.ic_access_time_white_24dp));

                    category = context.getString(R.string.recent_files);
                    paths.add(new Bookmark(category, "Recent Files", 9, R.drawable.ic_restore_white_24dp));

                    category = context.getString(R.string.images);
                    paths.add(new Bookmark(category, "Images", 6, R.drawable.ic_file_image_light));

                    category = context.getString(R.string.videos);
                    paths.add(new Bookmark(category, "Videos", 5, R.drawable.ic_file_video_light));
                    category = context.getString(R.string.audio);
                    paths.add(new Bookmark(category, "Audio", 1, R.drawable.ic_audiotrack_white_36dp));
                    category = context.getString(R.string.documents);
                    paths.add(new Bookmark(category, "Documents", 8, R.drawable.ic_description_white_36dp));

                    category = context.getString(R.string.apk);
                    paths.add(new Bookmark(category, "Apks", 4, R.drawable.ic_file_apk_light));
                    category = context.getString(R.string.archives);
                    paths.add(new Bookmark(category, "Archives", 4, R.drawable.ic_file_zip_light));
                    break;
            }
            // Each case has to leave a non-null list here, since addAll of null throws a
            // NullPointerException.
            storageDirs.addAll(paths);
        }
        return storageDirs;
    }
}
