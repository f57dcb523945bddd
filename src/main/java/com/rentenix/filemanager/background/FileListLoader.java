/*
 * Builds the FileListing shown for one loader request, on the loader's background thread. When the
 * category is a supported filesystem path, it appends that directory to the stored history if
 * tracking is on, then hands the listing to FileLister. An empty category falls back to the
 * external storage root. Any other category clears the ZipListing cache and builds a virtual list
 * instead. "Apps" lists installed non-system packages. The remaining labels query the MediaStore
 * Files table, drop rows whose folder is excluded, add size, date and permission text as
 * preferences ask, and sort with the preferred sorter.
 */
package com.rentenix.filemanager.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.listing.FileLister;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.FileListing;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.data.FileInfo;
import com.rentenix.filemanager.data.FileRecord;
import com.rentenix.filemanager.zip.ZipListing;

import app.artwork.FormatUtils;
import app.artwork.MediaQuery;
import app.artwork.MusicPreferences;
import app.loader.ResultLoader;
import common.history.HistoryStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class FileListLoader extends ResultLoader {
    /**
     * Holds either a directory path or one of the fixed labels matched in loadInBackground
     * ("Apps", "Audio", "Recent Files" and so on); archivePath is only forwarded to FileLister.
     */
    private String category;
    private String archivePath;

    public FileListLoader(Context context, String category, String archivePath) {
        super(context);
        this.category = category;
        this.archivePath = archivePath;
    }

    @Override
    public Object loadInBackground() {
        final Context context = getContext();
        final String category = this.category;
        final String archivePath = this.archivePath;

        // This is the entry total given to FileListing, and only the MediaStore branch increments
        // it, once per kept row.
        int count = 0;
        FileListing data = null;

        if (FileUtils.isSupportedPath(category)) {
            java.io.File dir;
            if (!TextUtils.isEmpty(category)) {
                dir = new java.io.File(category);
            } else {
                dir = Environment.getExternalStorageDirectory();
            }

            // The whole history array is loaded, extended and saved again on every load, so
            // visiting the same directory twice adds two records; "track_history" counts as true
            // when unset.
            FileRecord fileRecord = new FileRecord(dir);
            if (FilePreferences.getInstance(context).getBoolean("track_history", Boolean.TRUE)) {
                JSONArray jsonArray = HistoryStore.load(context);
                jsonArray.put(fileRecord.toJson());
                HistoryStore.save(context, jsonArray);
            }
            data = FileLister.listFiles(dir, archivePath, context);

        } else {
            // Every non-path category clears the zip listing cache before building its virtual
            // list.
            ZipListing.clearCache();
            if (category == null) {
                // A null category gives an empty listing rather than null.
                data = new FileListing(new ArrayList<File>(), 0, 0, false);
            } else {
                if (category.equals("Apps")) {
                    List<PackageInfo> packs;
                    PackageManager packageManager = null;
                    // If installed packages cannot be read, an empty listing is returned at once
                    // and the sort step is skipped.
                    try {
                        packageManager = context.getPackageManager();
                        packs = packageManager.getInstalledPackages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = new FileListing(new ArrayList<File>(), 0, 0, false);
                        return data;
                    }

                    // The capacity covers every package, although system apps are skipped below.
                    final List<File> apps = new ArrayList<File>(packs.size());
                    final Iterator<PackageInfo> it = packs.iterator();
                    PackageInfo p;

                    // The start and end timestamps only go to stdout and have no effect on the
                    // result.
                    long start = new Date().getTime();
                    final boolean showSizes = FilePreferences.getInstance(context).isShowSizes();
                    final boolean showLastModified = FilePreferences.getInstance(context).isShowLastModified();
                    final boolean showPermissions = FilePreferences.getInstance(context).isShowPermissions();
                    System.out.println("Start: " + start);
                    SimpleDateFormat dateFormat = FormatUtils.createDateFormat();
                    while (it.hasNext()) {
                        p = it.next();
                        // skip system apps
                        if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                            // Comparing the masked flags with 1 works because FLAG_SYSTEM is bit
                            // 0, so the result is 1 exactly for system apps.
                            continue;
                        } else {
                            LocalFile app = new LocalFile();
                            // The path is the app's public APK, so the size text below is that APK
                            // file's length.
                            app.setName(p.applicationInfo.loadLabel(packageManager).toString());
                            app.setPackageName(p.packageName);
                            app.setType(3);
                            app.setMimeType("application/vnd.android.package-archive");
                            app.setPath(p.applicationInfo.publicSourceDir);
                            if (showSizes) {
                                app.setSizeText(FormatUtils.formatFileSize(new java.io.File(app.getPath()).length()));
                            }
                            if (showLastModified) {
                                // The date shown is the package's lastUpdateTime, not a file
                                // modification time.
                                app.setDateText(FormatUtils.formatDateWith(dateFormat, p.lastUpdateTime));
                            }
                            apps.add(app);
                        }
                    }
                    long end = new Date().getTime();
                    System.out.println("End: " + end);
                    System.out.println("For - Elapsed time in milliseconds for for: " + (end - start));
                    Collections.sort(apps, FilePreferences.getInstance(context).getSorter());
                    // The total passed here is apps.size(), while count is still 0 because only
                    // the media branch increments it.
                    data = new FileListing(apps, apps.size(), count, false);
                } else {
                    // Every media category queries the external Files table; selection becomes the
                    // WHERE clause and keywords fill its ? placeholders in order.
                    Uri contentUri = MediaStore.Files.getContentUri("external");
                    String selection = "";
                    String pathField = MediaStore.Files.FileColumns.DATA;
                    String[] keywords = null;

                    // When this is false, any cursor is ignored and the method returns null.
                    boolean showQuery = true;
                    switch (category) {
                        case "Audio":
                            // Audio needs both the audio media type and is_music=1, so audio files
                            // not flagged as music are left out.
                            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                                    MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " AND is_music=1";
                            break;
                        case "Videos":
                            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                            break;
                        case "Images":
                            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                            break;
                        case "Recent Files":
                            // DATE_MODIFIED is stored in seconds, so the cutoff is computed in
                            // seconds too, e.g. now=1,000,000 gives yesterday=913,600 (86,400
                            // earlier).
                            long now = System.currentTimeMillis() / 1000; // now in seconds
                            long yesterday = now - (24 * 60 * 60); // 24 hrs ago
                            selection += MediaStore.Files.FileColumns.DATE_MODIFIED + ">" + yesterday;
                            break;
                        case "Recently Used Files":
                            // Recently used files are read from default SharedPreferences under
                            // "recent" as a JSON array of FileInfo objects.
                            String prefName = "recent";
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                            String recentJson = pref.getString(prefName, null);
                            ArrayList<FileInfo> history;
                            // If no history exists
                            if (recentJson == null) {
                                history = new ArrayList<FileInfo>();
                            } else {
                                history = new ArrayList<FileInfo>();
                                try {
                                    JSONArray array = new JSONArray(recentJson);
                                    int size = array.length();
                                    // This reads the array from last to first, so history is
                                    // reversed: with 3 entries, indexes 2, 1, 0 are added in that
                                    // order.
                                    while (--size >= 0) {
                                        FileInfo fileInfo = new FileInfo(array.getJSONObject(size));
                                        history.add(fileInfo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no history there is no WHERE clause to build, so the query
                            // result is discarded and the method returns null.
                            if (history.size() == 0) {
                                showQuery = false;
                            } else {
                                keywords = new String[history.size()];
                                // This emits one "= ?" per entry joined by OR, with no trailing
                                // OR; e.g. 3 entries give "_data = ? OR _data = ? OR _data = ?",
                                // bound to the paths in reversed history order.
                                for (int c = 0; c < history.size(); c++) {
                                    if (c == history.size() - 1) {
                                        selection += pathField + " = ?";
                                    } else {
                                        selection += pathField + " = ? OR ";
                                    }
                                    keywords[c] = history.get(c).getPath();
                                }
                            }
                            break;
                        case "Documents":
                            // Each "%.ext" pattern makes LIKE match paths ending in that
                            // extension, and SQLite's LIKE ignores ASCII case, so ".PDF" matches
                            // too.
                            keywords = new String[]{"%.pdf", "%.xml", "%.html", "%.xhtml", "%.asm", "%.text/x-asm", "%.def", "%.in", "%.rc", "%.ppt", "%.xls", "%.csv", "%.list", "%.log", "%.pl", "%.prop", "%.properties", "%.rc", "%.doc", "%.docx", "%.msg", "%.odt", "%.pages", "%.rtf", "%.txt", "%.wpd", "%.wps"};
                            // The number of placeholders always equals keywords.length, because
                            // only the last clause omits " OR ".
                            for (int c = 0; c < keywords.length; c++) {
                                if (c == keywords.length - 1) {
                                    selection += pathField + " LIKE ?";
                                } else {
                                    selection += pathField + " LIKE ? OR ";
                                }
                            }
                            break;
                        case "Archives":
                            keywords = new String[]{"%" + ".zip", "%" + ".rar", "%" + ".7z", "%" + ".zipx", "%" + ".war", "%" + ".wim", "%" + ".xar", "%" + ".dar", "%" + ".dmg", "%" + ".iso", "%" + ".s7z", "%" + ".tar", "%" + ".tar.gz"};
                            for (int c = 0; c < keywords.length; c++) {
                                if (c == keywords.length - 1) {
                                    selection += pathField + " LIKE ?";
                                } else {
                                    selection += pathField + " LIKE ? OR ";
                                }
                            }
                            break;
                        case "Apks":
                            // This pattern has no dot, so any path ending in "apk" matches.
                            keywords = new String[]{"%" + "apk"};
                            selection += pathField + " LIKE ?";
                            break;
                        default:
                            // An unknown label falls back to files that MediaStore does not class
                            // as media.
                            selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" +
                                    MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
                            break;
                    }

                    // These excluded folders come from the music preferences, but they filter
                    // every media category here.
                    ArrayList<String> excludedFolders = MusicPreferences.getMusicInstance(context).getExcludedFolders(context);

                    final boolean showSizes = FilePreferences.getInstance(context).isShowSizes();
                    final boolean showLastModified = FilePreferences.getInstance(context).isShowLastModified();
                    final boolean showPermissions = FilePreferences.getInstance(context).isShowPermissions();

                    // Column 0 is the path and column 1 the display name; only column 0 is read.
                    Cursor cursor = MediaQuery.query(context, contentUri, new String[]{pathField, MediaStore.Files.FileColumns.DISPLAY_NAME}, selection, keywords, null);
                    if (cursor != null && showQuery) {
                        final List<File> files = new ArrayList<File>(cursor.getCount());
                        String path;
                        boolean excluded;
                        java.io.File fileClass = null;
                        SimpleDateFormat dateFormat = FormatUtils.createDateFormat();
                        while (cursor.moveToNext()) {
                            path = cursor.getString(0);
                            if (path != null) {
                                // The folder is everything before the last separator, e.g.
                                // "/sdcard/Music/a.mp3" gives "/sdcard/Music". It must equal an
                                // excluded folder ignoring case, so subfolders of an excluded
                                // folder are still shown. Paths with no separator are skipped
                                // entirely.
                                int lastSlashIndex = path.lastIndexOf(java.io.File.separator);
                                if (lastSlashIndex >= 0) {
                                    // skip files whose folder is excluded
                                    String folderPath = path.substring(0, lastSlashIndex);
                                    excluded = false;
                                    if (excludedFolders != null) {
                                        for (int i = 0; i < excludedFolders.size(); i++) {
                                            if (excludedFolders.get(i).equalsIgnoreCase(folderPath)) {
                                                excluded = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (excluded) {
                                        continue;
                                    } else {
                                        fileClass = new java.io.File(path);
                                        count++;
                                        LocalFile file = new LocalFile(fileClass);
                                        file.setType(3);
                                        // The MIME type comes only from the file name's extension.
                                        file.setMimeType(FileIcons.getMimeType(FileIcons.getExtension(fileClass.getName())));
                                        if (showSizes) {
                                            file.setSizeText(FormatUtils.formatFileSize(fileClass.length()));
                                        }
                                        if (showPermissions) {
                                            file.setPermissions(fileClass);
                                        }
                                        if (showLastModified) {
                                            file.setDateText(FormatUtils.formatDateWith(dateFormat, fileClass.lastModified()));
                                        }
                                        files.add(file);
                                    }
                                }
                            }
                        }
                        cursor.close();
                        // SORT
                        try {
                            // A sorter failure is caught, so the list is kept in query order
                            // instead of the load failing.
                            Collections.sort(files, FilePreferences.getInstance(context).getSorter());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Here count equals files.size(), since every added file also incremented
                        // it.
                        data = new FileListing(files, count, 0, false);
                    } else {
                        if (cursor != null) cursor.close();
                        // A missing cursor or an empty recent history gives null rather than an
                        // empty listing, and the cursor is still closed.
                        data = null;
                    }
                }
            }
        }
        return data;
    }
}
