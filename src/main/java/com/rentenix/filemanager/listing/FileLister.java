/*
 * Builds the listing for one folder on device storage, or hands zip and rar paths to ZipListing.
 * It reads the filter, the excluded paths and the display options from preferences. It then goes
 * through the folder's entries once, skipping hidden, unreadable and excluded ones, and fills in
 * sizes, dates and permissions as the options ask. It counts folders and files and sorts the
 * result with the chosen comparator. usedSpacePercent separately reports how full the volume that
 * holds a path is.
 */
package com.rentenix.filemanager.listing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import app.artwork.FormatUtils;

import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.fragments.LongRange;
import com.rentenix.filemanager.models.FileListing;
import com.rentenix.filemanager.models.files.FileFilter;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.zip.ZipListing;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileLister {
    /**
     * Lists one directory into a FileListing. A path with a zip or rar extension is listed as an
     * archive instead, and archivePath is only passed on in that case.
     */
    public static FileListing listFiles(final File f, String archivePath, Context context) {
        // The extension test is exact, so "ZIP" in upper case is listed as a plain folder entry,
        // not as an archive.
        if (new LocalFile(f).getExtension().equals("zip") || new LocalFile(f).getExtension().equals("rar")) {
            return ZipListing.listZipContents(context, f, archivePath);
        } else {
            // The archive cache is cleared whenever a plain folder is listed.
            ZipListing.clearCache();
            FileListing listing;
            List<LocalFile> files = null;
            int foldercount = 0;
            int filecount = 0;
            long startTime = System.nanoTime();

            System.out.println("Start: " +startTime);

            // File.listFiles returns null when the path is not a directory or cannot be read. That
            // case, like an empty folder, gives a listing with null files and zero counts.
            final File entries[] = f.listFiles();

            double time = (double) (System.nanoTime() - startTime);
            Log.e("test", "Total Waste Time: " + time / 1000000000.0);
            final String filter = FilePreferences.getInstance(context).getString("filter", null);
            final FileFilter fileFilter;

            // fileFilter only marks that a filter is set. Matching below uses the filter string
            // itself.
            if (filter != null) {
                // The anonymous FileFilter here is only a marker for a non-null filter.
                fileFilter = new FileFilter() {};
            } else {
                fileFilter = null;
            }
            List<String> text_list = null;
            SharedPreferences ignorePrefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
            String text = ignorePrefs.getString("excluded", null);
            // Excluded paths are stored as entries separated by "%,"
            if (text != null && text.length() >= 3) {
                text = text.substring(0, text.length() - 2);
                text_list = new ArrayList<>(Arrays.asList(text.split("%,")));

            }
            // Display options are read once per listing, not once per entry.
            boolean showLength = FilePreferences.getInstance(context).isShowSizes();
            boolean showHidden = FilePreferences.getInstance(context).getBoolean("show_hidden",
                    false);

            boolean showLastModified=FilePreferences.getInstance(context).isShowLastModified();
            boolean showPermissions=FilePreferences.getInstance(context).isShowPermissions();
            boolean showRead = FilePreferences.getInstance(context).getBoolean("show_read", true);
            // One date format is made here and reused for every entry.
            final SimpleDateFormat df = FormatUtils.createDateFormat();
            if (entries != null && entries.length > 0) {
                final List<LocalFile> mFile = new ArrayList<>(entries.length);

                for (File r : entries) {
                    // Hidden entries are kept only when show_hidden is on. Unreadable ones are
                    // kept unless show_read is off.
                    if ((showHidden || !r.isHidden())&&(showRead || r.canRead())) {
                        LocalFile l = new LocalFile(r);
                        boolean exclude = false;
                        if (text_list != null) {
                            for (int i = 0; i < text_list.size(); i++) {
                                // An entry is excluded only when its whole path matches a stored
                                // path, ignoring case. Entries inside an excluded folder are not
                                // matched.
                                if (text_list.get(i).equalsIgnoreCase(l.getPath())) {
                                    exclude = true;
                                    break;
                                }
                            }
                        }


                        if (!exclude) {
                            if (r.isDirectory()) {
                                foldercount += 1;
                                l.setType(0);
                                if (showLength) {
                                    // The count includes hidden children. Exactly one child gives
                                    // "1 Item". A null result from list() is shown as "0 Items".
                                    String[] ar = r.list();
                                    if (ar != null){
                                        if(ar.length==1){
                                            l.setSizeText(String.valueOf(ar.length) + " Item");
                                        }else {
                                            l.setSizeText(String.valueOf(ar.length) + " Items");
                                        }
                                    }
                                    else {
                                        l.setSizeText("0 Items");
                                    }
                                }

                            } else {
                                l.setType(3);

                                String ext = FileIcons.getExtension(l.getName());
                                l.setMimeType(FileIcons.getMimeType(ext));
                                if (fileFilter != null) {
                                    String mimetype = l.getMimeType();
                                    String extension = FileIcons.getExtension(l.getName());
                                    // "archives" matches archive extensions, "mime:<prefix>" the mime type,
                                    // any other "<kind>:<value>" the exact extension
                                    boolean result = (l.isFolder()||
                                            (filter.equals("archives") && (extension.equals("zip") ||
                                                    extension.equals("rar") ||
                                                    extension.equals("tar") ||
                                                    extension.equals("tar.gz") ||
                                                    extension.equals("7z"))) ||
                                                    (!filter.equals("archives") && filter.split(":")[0].equals("mime") && mimetype != null &&
                                                            mimetype.startsWith(filter.split(":")[1])) ||
                                                    (!filter.equals("archives") && !filter.split(":")[0].equals("mime") && extension != null &&
                                                            extension.equals(filter.split(":")[1])));

                                    // A filtered-out file skips the permissions, the date and
                                    // mFile.add below.
                                    if (!result) continue;
                                }
                                // The file is counted after the filter runs, so filtered-out
                                // files do not add to filecount. Folders are never filtered.
                                filecount += 1;

                                if (showLength) {
                                    l.setSizeText(FormatUtils.formatFileSize(r.length()));
                                }

                            }
                            if(showPermissions){
                                l.setPermissions(r);
                            }
                            if(showLastModified){
                             String lastModified = FormatUtils.formatDateWith(df, r.lastModified());
                                l.setLastModified(lastModified);
                            }
                            mFile.add(l);
                        }

                    }
                }

                // files stays null unless the folder had at least one entry.
                files = mFile;

            }
            time = (double) (System.nanoTime() - startTime);
            Log.v("test", "Total Time: " + time / 1000000000.0);

            if (files != null) {
                // The comparator comes from the "sorter" preference, read on each listing.
                Collections.sort(files, FilePreferences.getInstance(context).getSorter());
            }

            listing = new FileListing(files, filecount, foldercount, false, new LongRange(0L, 0L));
            return listing;
        }
    }

    @TargetApi(18)
    public static int  usedSpacePercent(File f) {
        long total = f.getTotalSpace();
        // For a total of 200 and 50 usable, used is 150 * 100 = 15000, and 15000 / 200 gives 75. A
        // total of 0 makes the division throw, which leads to the StatFs path below.
        long used = (total - f.getUsableSpace()) * 100L;
        try {
            return (int) (used / total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to StatFs when the total space could not be used
        try {
            StatFs stat = new StatFs(f.getAbsolutePath());
            long totalBytes, available;
            if (Build.VERSION.SDK_INT >= 18) {
                available = stat.getAvailableBytes();
                totalBytes = stat.getTotalBytes();
            } else {
                // Before API 18, byte totals are block counts multiplied by the block size.
                long blockSize = stat.getBlockSize();
                totalBytes = stat.getBlockCount();
                totalBytes *= blockSize;
                available = stat.getAvailableBlocks();
                available *= blockSize;
            }
            long usedBytes = totalBytes - available;
            return (int) (usedBytes * 100 / totalBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means neither way could give a percentage, for example when StatFs also reports zero
        // total bytes.
        return -1;
    }
}
