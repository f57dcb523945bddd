/*
 * Builds the listing of one folder level inside a zip archive for the file browser.
 * listZipContents reads every entry's name, time, size and folder flag into a static cache on
 * first use, then walks the cache: entries directly in the requested folder are listed as they
 * are, and deeper entries collapse into one folder row for their first level below it, each path
 * listed once. addEntry turns each chosen path into a LocalFile with name, parent path, type,
 * icon, size and date text. The cache stays filled, whatever archive is passed next, until
 * clearCache empties it.
 */
package com.rentenix.filemanager.zip;

import android.content.Context;
import android.util.Log;

import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.FileListing;
import com.rentenix.filemanager.models.ZipModel;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;

import app.artwork.FormatUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipListing {
    /**
     * Shared by all calls and not tied to an archive path; being empty is the only signal that it
     * must be reloaded.
     */
    private static ArrayList<ZipModel> cachedEntries=new ArrayList<ZipModel>();
    /**
     * Splits the display path into parent path and last segment, then fills the optional columns
     * from the cached entry. Traced: "docs/sub/" gives parent "docs/sub/" and name "sub"; "docs/"
     * gives parent "docs/" and name "docs"; "a.txt" gives parent "" and name "a.txt".
     */
    private static void addEntry(ArrayList<File> arrayList,
                                 LocalFile zipEntryFile,
                                 SimpleDateFormat df,
                                 String name,
                                 ZipModel zipEntry,
                                 ZipEntry displayEntry,
                                 boolean showLastModified,
                                 boolean showPermissions,
                                 boolean showSizes) {
        int indexOfSlash = name.lastIndexOf("/");
        Log.e("files Added", name + " " + indexOfSlash);
        if (indexOfSlash != -1) {
            zipEntryFile.setParentPath(name.substring(0, indexOfSlash + 1));
            if(name.endsWith("/")) {
                name = name.substring(0, name.lastIndexOf("/"));
                Log.e("files Added1", name + " " + indexOfSlash);
            }
            // Once the trailing slash is cut, "docs" has no slash left, so the name is everything
            // before the original slash at position 4.
            if (name.contains("/"))
                zipEntryFile.setName(name.substring(name.lastIndexOf("/") + 1));
            else
                zipEntryFile.setName(name.substring(0, indexOfSlash));
        } else {
            zipEntryFile.setParentPath("");
            zipEntryFile.setName(name);
        }

        // displayEntry is built from the display path, so a name ending in "/" is shown as a folder.
        // This happens even when the cached entry is a file deeper inside that folder.
        if (displayEntry.isDirectory()) {

            // Folder rows get type 0 and an empty size text; other rows get type 3, an icon chosen
            // from the file name and the formatted size.
            zipEntryFile.setType(0);
            if (showSizes) {
                zipEntryFile.setSizeText("");
            }
        } else {
            zipEntryFile.setType(3);
            zipEntryFile.setIcon(zipEntryFile.isDirectory() ? null : FileIcons.getIconForType(FileIcons.getFileType(zipEntryFile.getFileName())));
            if (showSizes) {
                // ZipEntry reports -1 when a size is unknown, which can happen for entries read
                // through ZipInputStream.
                zipEntryFile.setSizeText(FormatUtils.formatFileSize(zipEntry.getSize()));
            }
        }
        if (showPermissions)
            zipEntryFile.setPermissions("");
        if (showLastModified) {
            // The time comes from the cached entry, so a collapsed folder row shows the time of
            // the first deeper entry that produced it.
            zipEntryFile.setDateText(FormatUtils.formatDateWith(df, zipEntry.getTime()));
        }
        arrayList.add(zipEntryFile);
        Log.e("files added", arrayList.size()+"");
    }

    /**
     * Only empties the list; the next listZipContents call reloads from whatever archive it
     * receives.
     */
    public static void clearCache()
    {
        if(cachedEntries!=null && cachedEntries.size()>0)
            cachedEntries.clear();
    }
    public static FileListing listZipContents(Context context, java.io.File zipFile, String directory) {
        ArrayList<File> files = new ArrayList<>();
        Log.e("files", zipFile.getAbsolutePath()+"");
        // Read once per call; they decide which optional columns addEntry fills.
        boolean showSizes = FilePreferences.getInstance(context).isShowSizes();
        boolean showLastModified = FilePreferences.getInstance(context).isShowLastModified();
        boolean showPermissions = FilePreferences.getInstance(context).isShowPermissions();


        // On IOException the entries gathered so far stay cached and are listed.
        try {

            // The archive is opened only when the cache is empty; otherwise zipFile is not read at
            // all.
            if(cachedEntries==null || cachedEntries.size()==0) {
                if(cachedEntries==null)
                    cachedEntries = new ArrayList<>();
                // A readable file is read through ZipFile's central directory; otherwise the
                // entries are read one by one from the stream.
                if(zipFile.canRead()) {
                    ZipFile archive = new ZipFile(zipFile);
                    Enumeration<? extends ZipEntry> entries = archive.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        cachedEntries.add(new ZipModel(entry, entry.getTime(), entry.getSize(), entry.isDirectory()));
                    }
                    archive.close();
                }
                else if(cachedEntries==null || cachedEntries.size()==0) {
                    ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFile));
                    try {
                        ZipEntry current;
                        while ((current = zipInput.getNextEntry()) != null) {
                            cachedEntries.add(new ZipModel(current, current.getTime(), current.getSize(), current.isDirectory()));
                            zipInput.closeEntry();

                        }
                    } finally {
                        zipInput.close();
                    }
                }
            }
        } catch (IOException e) {e.printStackTrace();}

        // Paths already listed, so each entry or collapsed folder appears once.
        ArrayList<String> absoluteFilePaths = new ArrayList<>();
        Log.e("files count", cachedEntries.size()+"");
        SimpleDateFormat df = FormatUtils.createDateFormat();
        // count tallies file rows and dircount folder rows for the returned listing.
        int count=0;
        int dircount=0;
        for (ZipModel zipEntry : cachedEntries) {

            // java.io.File drops a trailing slash, so "docs/" and "a.txt" both have a null parent
            // and count as top level, while "/a.txt" has parent "/".
            String path = new java.io.File(zipEntry.getName()).getParent();
            if (directory == null || directory.trim().length() == 0) {
                String name = zipEntry.getName();
                // The leading "/" is dropped, so names like "/docs/a.txt" list as "docs/a.txt".
                if(name.startsWith("/"))
                    name = name.substring(1, name.length());
                if(path==null || path.length()==0 || path.equals("/"))
                {
                    if(!absoluteFilePaths.contains(name)) {
                        LocalFile zipEntryFile = new LocalFile();
                        ZipEntry displayEntry = new ZipEntry(name);
                        addEntry(files, zipEntryFile, df, name, zipEntry, displayEntry, showLastModified, showPermissions, showSizes);
                        if(zipEntry.isDirectory()) {
                            dircount++;
                        } else {
                            count++;
                        }
                        absoluteFilePaths.add(name);
                    }
                }
                else {
                    // Anything below the root collapses to its first segment plus the slash, so
                    // "docs/sub/a.txt" becomes the folder row "docs/".
                    String fileName = name.substring(0, name.indexOf("/")+1);
                    if(!absoluteFilePaths.contains(fileName)) {
                        LocalFile zipEntryFile = new LocalFile();
                        ZipEntry displayEntry = new ZipEntry(fileName);
                        addEntry(files, zipEntryFile, df, fileName, zipEntry, displayEntry, showLastModified, showPermissions, showSizes);
                        // Counted by the display path, so a collapsed row counts as a folder even
                        // when the cached entry is a file.
                        if(displayEntry.isDirectory()) {
                            dircount++;
                        } else {
                            count++;
                        }
                        absoluteFilePaths.add(fileName);
                    }
                }
            }
            else {
                String name = zipEntry.getName();
                if(name.startsWith("/"))
                    name = name.substring(1, name.length());
                // With directory "docs", both "docs/a.txt" and "docs/sub/" have parent "docs" and
                // are listed, named "a.txt" and "sub".
                if(path!=null && (path.equals(directory) || path.equals("/"+directory))) {
                    if(!absoluteFilePaths.contains(name)) {
                        LocalFile zipEntryFile = new LocalFile();
                        ZipEntry displayEntry = new ZipEntry(name);
                        addEntry(files, zipEntryFile, df, name, zipEntry, displayEntry, showLastModified, showPermissions, showSizes);
                        if(zipEntry.isDirectory()) {
                            dircount++;
                        } else {
                            count++;
                        }
                        absoluteFilePaths.add(name);
                    }
                }
                else
                {
                    // Deeper entries collapse to their first level below directory. With "docs"
                    // and "docs/sub/x/a.txt", childPath is "docs/sub/".
                    if (name.startsWith(directory + "/")) {
                        // Skips the folder's own entry "docs/", whose name is no longer than
                        // directory plus the slash.
                        if(name.length()>(directory.length()+1)) {
                            String fileName = name.substring(directory.length() + 1, name.length());
                            int pos = directory.length() + 1;
                            // With "docs", pos is 5 and fileName "sub/x/a.txt" has its slash at 3,
                            // so the cut ends at 3 + 5 + 1 = 9.
                            String childPath = name.substring(0, fileName.indexOf("/") + pos + 1);
                            if (!absoluteFilePaths.contains(childPath)) {
                                LocalFile zipEntryFile = new LocalFile();
                                ZipEntry displayEntry = new ZipEntry(childPath);
                                addEntry(files, zipEntryFile, df, childPath, zipEntry, displayEntry, showLastModified, showPermissions, showSizes);
                                if (displayEntry.isDirectory()) {
                                    dircount++;
                                } else {
                                    count++;
                                }
                                absoluteFilePaths.add(childPath);
                            }
                        }
                    }
                }

            }
        }

        return new FileListing(files, count, dircount, true);
    }
}
