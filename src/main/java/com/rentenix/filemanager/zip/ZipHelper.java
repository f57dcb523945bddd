package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.fileops.NameCheckListener;
import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import app.artwork.AmazeFileUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip creation shares the static zipOutput and progressDialog with ZipCreateCallback, so the
 * helpers here hold state for one job at a time.
 */
public class ZipHelper {

    /**
     * addToZip writes every entry to this stream. ZipCreateCallback sets it before the walk and
     * sets it to null after closing.
     */
    static ZipOutputStream zipOutput;

    static ProgressDialog progressDialog;

    /**
     * Unzip a file
     *
     * @param  context the Context to be used
     * @param zipPath the file to be unzipped
     * @param outputDir the directory to place the unzipped file contents
     *
     * @throws IOException
     */
    static void extractZip(Context context, String zipPath, String outputDir) throws IOException {
        ZipEntry ze;
        int size;
        byte[] buffer = new byte[8192];

        // Entries are written under the returned file's path, not under outputDir as passed.
        File file = FileUtils.getAvailableFile(new LocalFile(outputDir));

        try {
            if (!file.exists())
                file.makeDirs(context);
        } catch(Exception e) {
            e.printStackTrace();
        }

        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));

        String path;

        // Canonical output directory, used to skip entries that would be written outside of it
        String outputRoot = new java.io.File(file.getPath()).getCanonicalPath() + java.io.File.separator;

        while ((ze = zin.getNextEntry()) != null) {

            // A name that already starts with the separator is appended directly, so no separator
            // is doubled. For example, root "/sdcard/a" with entry "/x.txt" gives
            // "/sdcard/a/x.txt".
            if (ze.getName().startsWith(java.io.File.separator)) {
                path = file.getPath() + ze.getName();
            } else {
                path = file.getPath() + java.io.File.separator + ze.getName();
            }

            // The canonical path must start with the root plus a trailing separator. Entries such
            // as "../x" are skipped, as is the sibling "/sdcard/ab" when the root is "/sdcard/a".
            // An entry that resolves to the root itself is also skipped.
            if (!new java.io.File(path).getCanonicalPath().startsWith(outputRoot)) {
                zin.closeEntry();
                continue;
            }

            if (ze.isDirectory()) {

                File f = new LocalFile(path);
                try {
                    f.makeDirs(context);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                File f = new LocalFile(path).getParent();
                try {
                    f.makeDirs(context);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // When no stream can be opened, the entry's data is skipped and no error is
                // raised.
                FileOutputStream outputStream = new LocalFile(path).openOutputStream(context);
                if (outputStream != null) {
                    BufferedOutputStream bufout = new BufferedOutputStream(outputStream);
                    try {
                        // The read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((size = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, size);
                        }
                    } finally {
                        bufout.close();
                    }
                }

            }
            zin.closeEntry();
        }
        zin.close();
    }

    /**
     * Zip a file and add it to the zipper
     *
     * @param f The File to add to the zipper
     * @param zipDir The folder path inside the zip that the zipped file will be placed
     *
     * @throws IOException
     */
    static void addToZip(java.io.File f, String zipDir) throws IOException {

        // A plain file becomes one entry under zipDir. Directories recurse, and an empty directory
        // adds no entry.
        if (!f.isDirectory()) {

            byte data[] = new byte[20480];

            FileInputStream fi = new FileInputStream( f );

            try {
                // An empty zipDir places the file at the archive root, for example "notes.txt".
                if (zipDir.length() > 0)
                    zipOutput.putNextEntry( new ZipEntry( zipDir + "/" + f.getName() ) );
                else
                    zipOutput.putNextEntry( new ZipEntry( f.getName() ) );

                int numReadFromFile;

                while ((numReadFromFile = fi.read( data ) ) > 0) {
                    zipOutput.write( data, 0, numReadFromFile );
                }
            } finally {
                // Close the file input stream
                fi.close();
            }

            return;
        }

        // If a directory was passed in, then add each of its immediate sub-files and sub-directories to the zipper
        // for zipping.
        if ( f.list() == null )return;

        String[] childNames = f.list();

        // Iterate through f's sub-files and sub-directories
        for (String childName : childNames) {
            // Zip f's child file/directory
            addToZip( new java.io.File( f.getAbsolutePath() + java.io.File.separator + childName ), zipDir.length() > 0 ? zipDir + java.io.File.separator + f.getName() : f.getName() );
        }
    }

    /**
     * Unzip one or more zip files
     *
     * @param activity the activity to work on
     * @param currentDir The current directory the app is in (so the destination location can be [currentDir]/[filenameWithoutExt]
     * @param zipFiles The zip file(s) to unzip
     */
    public static void unzipFiles(final AppCompatActivity activity, String currentDir,
                                  final List<File> zipFiles, final ZipCallback callback) {

        // A null or empty list returns with no dialog and no callback.
        if (zipFiles == null) return;

        if (zipFiles.size() == 0) return;

        // The method returns after asking for permission, and the callback is never called.
        if (FileUtils.needsWriteAccess(activity, currentDir)) {
            AmazeFileUtils.showWriteAccessDialog(activity, null, currentDir);
            return;
        }

        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.unzipping), true, false);

        // The saved extract path takes precedence over currentDir.
        String zipExtractPath = FilePreferences.getInstance(activity).getString("zip_extract_path", currentDir);

        // All archives extract into one folder named after the first archive. For example, [a.zip,
        // b.zip] both go into <path>/a.
        final File outAllDir = FileUtils.getAvailableFile(new LocalFile(zipExtractPath + "/" +
                zipFiles.get(0).getBaseName()));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first archive that throws stops the loop. The user sees an error, and
                    // the callback gets onError.
                    for (File zipFile : zipFiles) {
                        extractZip(activity, zipFile.getPath(), outAllDir.getPath());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            if (callback != null)
                                callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            FileUtils.showError(activity, R.string.failed_unzip_file, e);
                            if (callback != null)
                                callback.onError();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Zip one or more files
     *
     * @param activity the activity to work on
     * @param currentDir The current directory the app is in (so the destination location can be [currentDir]/[somefilename].zip
     * @param folders The files to zip
     */
    public static void zipFiles(final AppCompatActivity activity, String currentDir,
                                final List<File> folders, final ZipCallback callback) {

        if (FileUtils.needsWriteAccess(activity, currentDir)) {
            AmazeFileUtils.showWriteAccessDialog(activity, null, currentDir);
            return;
        }
        String zipCreatePath = FilePreferences.getInstance(activity).getString("zip_create_path", currentDir);

        final LocalFile baseFile = new LocalFile(zipCreatePath, folders.get(0).getBaseName() + ".zip");

        NameCheckListener listener = new ZipCreateCallback(activity, callback, folders);

        FileUtils.checkName(activity, baseFile, listener);
    }
}
