/*
 * Runs the file manager's long file jobs on the AsyncTask thread pool: a name-conflict check
 * before pasting, a one-by-one delete with a progress dialog, and a copy or move paste that drives
 * a PasteService's progress display. The shared instance from getInstance admits at most one
 * pending or running delete and one paste, and a request made while one of its kind is active is
 * dropped without any callback. Every task reports back on the main thread, the conflict check
 * through OverwriteCallback.onConfirm and the other two through OperationCallback. Delete and
 * paste hold their activity or service weakly and skip their work or UI updates once it is gone.
 */
package com.rentenix.filemanager.background;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.paste.PasteQueue;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.services.PasteService;
import com.tools.apps.filemanager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import app.core.CursorUtils;
import app.artwork.AmazeFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileOperations {

    private static FileOperations instance = null;

    /**
     * Creates the instance lazily with no locking. The pasteTask and deleteTask fields live on
     * this one object, which is what lets the busy checks below see operations started by any
     * caller.
     */
    public static FileOperations getInstance() {

        if (instance == null) {
            instance = new FileOperations();
        }
        return instance;
    }

    private PasteTask pasteTask;
    private DeleteTask deleteTask;

    /**
     * Runs the check on a pool thread and calls listener.onConfirm on the main thread afterwards;
     * the file list is only read, never changed.
     */
    public void checkConflicts(ArrayList<com.rentenix.filemanager.models.files.File> files, String path, PasteQueue.OverwriteCallback listener) {
        new ConflictCheckTask(files, path, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Performs a file delete operation, and shows the progress dialog to the
     * user.
     *
     * @param activity
     * @param files    A {@link List} of files to be deleted.
     */
    public void deleteFiles(AppCompatActivity activity, List<com.rentenix.filemanager.models.files.File> files, int op, final OperationCallback callback) {

        // While an earlier delete is pending or running this call returns at once, so its files
        // are not deleted and its callback never fires. A FINISHED task lets a new one start, so
        // deleteTask never needs clearing.
        if (deleteTask != null && (deleteTask.getStatus() == AsyncTask.Status.PENDING || deleteTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return;
        }

        // A new task is built for every call because an AsyncTask instance can be executed only
        // once.
        deleteTask = new DeleteTask(activity, files, op, callback);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void paste(PasteService service, List<com.rentenix.filemanager.models.files.File> filesToPaste, final File dest,
                      int mode, int conflictPolicy) {

        // Same busy rule as deleteFiles; here the reference is also nulled by the callback below
        // once the task ends.
        if (pasteTask != null && (pasteTask.getStatus() == AsyncTask.Status.PENDING ||
                pasteTask.getStatus() == AsyncTask.Status.RUNNING)) {
            return;
        }

        // PasteTask calls onSuccess, or onError when a file failed, so the reference is always
        // cleared after onPostExecute.
        pasteTask = new PasteTask(service, dest, mode, conflictPolicy, new OperationCallback() {

            @Override
            public void onSuccess() {
                pasteTask = null;
            }

            @Override
            public void onError() {
                pasteTask = null;
            }
        });
        // The list travels as the single varargs argument and is read back as params[0] in
        // doInBackground.
        pasteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filesToPaste);
    }

    /**
     * Both methods are called from onPostExecute on the main thread: onSuccess when nothing
     * failed, onError when at least one item did.
     */
    public interface OperationCallback {

        void onSuccess();

        void onError();

    }

    /**
     * Reports two flags for the selection: whether any name already exists in the destination, and
     * whether an item sits directly in that destination.
     */
    private static class ConflictCheckTask extends AsyncTask<Void, Void, Void> {

        final String destPath;
        final PasteQueue.OverwriteCallback callback;
        final ArrayList<com.rentenix.filemanager.models.files.File> files;
        /**
         * Both flags are written on the pool thread in doInBackground and read in onPostExecute on
         * the main thread; AsyncTask makes those writes visible there.
         */
        boolean conflictFound = false;
        boolean sameDirectory = false;

        ConflictCheckTask(ArrayList<com.rentenix.filemanager.models.files.File> files, String path, PasteQueue.OverwriteCallback callback) {
            this.files = files;
            this.destPath = path;
            this.callback = callback;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Stops at the first item whose name exists under destPath, so items after it are not
            // checked for sameDirectory. The parent test is a plain string match: copying
            // /sdcard/a.txt into destPath /sdcard gives sameDirectory true, and because
            // /sdcard/a.txt then exists, conflictFound true as well.
            for (com.rentenix.filemanager.models.files.File f : files) {
                File file = new File(destPath, f.getName());
                if (f.getFile().getParent().equals(destPath)) sameDirectory = true;
                if (file.exists()) {
                    conflictFound = true;
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.onConfirm(conflictFound, sameDirectory);
        }
    }

    /**
     * Deletes the given items in order on a pool thread, counts failures, shows a non-cancelable
     * percentage dialog in the activity, and ends with a list-change broadcast and a success or
     * failure toast.
     */
    private static class DeleteTask extends AsyncTask<Void, Integer, Void> {
        private WeakReference<AppCompatActivity> activityRef;
        /**
         * Item count at the start; progress is derived as total minus the items still left.
         */
        private int total;
        /**
         * The caller's list itself, not a copy, so the caller sees it emptied from the front as
         * deletes complete.
         */
        private List<com.rentenix.filemanager.models.files.File> files;
        private MaterialDialog progressDialog;
        /**
         * Counts items whose delete reported onError; zero selects the success path in
         * onPostExecute.
         */
        private int failCount = 0;
        private final OperationCallback callback;

        public DeleteTask(AppCompatActivity activity, List<com.rentenix.filemanager.models.files.File> files, int mode,
                          OperationCallback callback) {
            activityRef = new WeakReference<AppCompatActivity>(activity);
            this.files = files;
            this.total = files.size();
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Starts the chain; each delete result triggers the next deleteNext call.
            deleteNext();
            return null;
        }

        // Deletes the files/folders one after another, counting the failures
        void deleteNext() {
            // Each callback removes the head item and calls deleteNext again, so index 0 always
            // names the item in progress and the list drains front to back. An empty list ends the
            // chain.
            Log.v("FabDelete", "Deleting next file...");
            if (files.size() == 0) {
                // No files left in CAB.
                return;
            }
            Log.v("FabDelete", "Deleting: " + files.get(0));
            // If the activity was released, the remaining items stay in the list and are counted
            // neither as done nor as failed.
            if (activityRef.get()==null) return;
            files.get(0).delete(activityRef.get(), new SftpConnection.ConnectCallback() {

                @Override
                public void onError(Exception errorMsg) {
                    Log.e("FabDelete", "Deleting Failed: " + files.get(0));
                    failCount++;
                    // Remove file, and delete next file
                    files.remove(0);
                    // Sends the number handled so far: with total 5 and 3 items left it publishes
                    // 2.
                    publishProgress(total - files.size());
                    deleteNext();
                }

                @Override
                public void onConnected() {
                    Log.e("FabDelete", "Deleting Success: " + files.get(0));
                    // The broadcast is sent before the removal below, while files.get(0) is still
                    // the item that was just deleted.
                    if (activityRef.get() != null) {
                        // Receivers read the extra under the key "file".
                        activityRef.get().sendBroadcast(new Intent("remove_item").putExtra("file", files.get(0)));
                    }
                    // Remove file, and delete next file
                    files.remove(0);
                    publishProgress(total - files.size());
                    deleteNext();
                }
            });
        }

        @Override
        protected void onPostExecute(Void voids) {
            // Runs on the main thread once doInBackground returns. The dialog is dismissed even
            // when the activity is gone, but the broadcast, callback and toast are then all
            // skipped.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (activityRef.get() != null) {
                activityRef.get().sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                progressDialog = null;
                Log.v("FabDelete", "No files left in CAB, invalidating empty text and CAB.");
                if (failCount == 0) {
                    if (callback != null) callback.onSuccess();
                    CursorUtils.showToast(activityRef.get(), R.string.file_delete_success);
                } else {
                    if (callback != null) callback.onError();
                    // The failure message is formatted with the number of items that failed.
                    CursorUtils.showToastForDuration(activityRef.get(), activityRef.get().getString(R.string.file_delete_failed, failCount), 1);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Builds a determinate dialog with a maximum of 100 that shows a percentage and cannot
            // be dismissed by the user, and only while the activity is still alive.
            progressDialog = activityRef.get() != null ? new MaterialDialog.Builder(activityRef.get())
                    .title(R.string.deleting)
                    .content(R.string.empty)
                    .progress(false, 100, true)
                    .cancelable(false)
                    .build() : null;
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                // Integer percentage of items handled: 2 of 3 gives 200/3 = 66. Progress is
                // published only after an item was removed, so total is at least 1 here.
                progressDialog.setProgress((values[0]*100)/total);
                progressDialog.setContent(values[0]+"/"+total);
            }
        }
    }

    // Copies or moves files and folders into the destination folder
    private static class PasteTask extends AsyncTask<List<com.rentenix.filemanager.models.files.File>, String, Void> {

        /**
         * Held weakly so a stopped service is not kept alive by a running copy.
         */
        private WeakReference<PasteService> serviceRef;
        private File destination;
        private int mode;
        private OperationCallback callback;

        /**
         * Destination names that failed, one per line; an empty string at the end means no copy
         * failed and selects onSuccess.
         */
        private String errors = "";
        /**
         * Compared in pasteFile against 121 and 122; any other value copies over an existing file
         * without deleting it first.
         */
        private int conflictPolicy;

        public PasteTask(PasteService pasteService, File destination, int mode,
                         int conflictPolicy, OperationCallback callback) {
            this.mode = mode;
            this.serviceRef = new WeakReference<PasteService>(pasteService);
            this.destination = destination;
            this.conflictPolicy = conflictPolicy;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Sums file lengths through all subfolders by recursion; a null listFiles result or an
         * empty folder counts as 0.
         */
        private long calculateSize(File[] contents) {
            if (contents == null || contents.length == 0) {
                return 0;
            }
            long totalSize = 0;
            for (File f : contents) {
                if (!f.isDirectory()) {
                    totalSize += f.length();
                } else {
                    totalSize += calculateSize(f.listFiles());
                }
            }
            return totalSize;
        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<com.rentenix.filemanager.models.files.File>... params) {
            // calculating the total size to be pasted
            if (serviceRef.get() != null) {
                // First pass: totals the bytes to copy and hands the sum to the service before any
                // file is copied.
                PasteService pasteService = serviceRef.get();
                List<com.rentenix.filemanager.models.files.File> filesToPaste = params[0];

                long totalSize = 0;
                if (filesToPaste == null) {
                    pasteService.setTotalSize(0);
                } else {
                    // Files use their model size, folders the on-disk sum of their contents: a
                    // 10-byte file plus a folder holding files of 3 and 4 bytes gives 17.
                    for (com.rentenix.filemanager.models.files.File file : filesToPaste) {
                        if (!file.isFolder()) {
                            totalSize += file.getSize();
                        } else {
                            totalSize += calculateSize(file.getFile().listFiles());
                        }
                    }
                    pasteService.setTotalSize(totalSize);
                }
            }

            // movement of file(s) according to files and destination path
            if (serviceRef.get() != null) {
                // The service is itself the Context used for preferences, content resolution and
                // toasts. The weak reference is checked again because the service may have been
                // released during the first pass.
                Context context = serviceRef.get();
                List<com.rentenix.filemanager.models.files.File> filesToPaste = params[0];
                File dest = destination;

                // Cancellation is checked before each top-level item only, never inside a single
                // copy or inside a folder's contents.
                if (isCancelled() || filesToPaste == null) {
                    return null;
                }

                for (com.rentenix.filemanager.models.files.File f : filesToPaste) {
                    // checking if files to be paste is a directory, and pasting it accordingly
                    if (isCancelled()) {
                        return null;
                    }
                    if (!f.isFolder()) {
                        // A file is copied to dest/name; a folder is recreated under dest by
                        // pasteDirectory.
                        pasteFile(context, new File(f.getPath()), new File(dest, f.getName()));
                    } else {
                        pasteDirectory(context, f.getFile(), dest);
                    }
                }
            }
            return null;
        }

        /**
         * Recreates srcFile as destDir/name and walks its children, passing files to pasteFile and
         * recursing into subfolders. An existing target folder is reused as is. When it is missing
         * and not writable, on Lollipop or later with an SD-card URI saved, it is created through
         * the document tree instead, and a null result abandons this folder and everything under
         * it. Other cases create it with mkdirs.
         */
        private void pasteDirectory(Context context, File srcFile, File destDir) {

            File[] source = srcFile.listFiles();
            File newfolder = new File(destDir, srcFile.getName());
            String sdCardUri = FilePreferences.getInstance(context).
                    getExternalSdUri();
            if (newfolder.exists());
            else if (AmazeFileUtils.isLollipopOrLater() && sdCardUri != null
                    && !newfolder.canWrite()) {
                DocumentFile dirCreated = AmazeFileUtils.findDocumentFile(context, newfolder, true, sdCardUri);
                if (dirCreated == null) {
                    return;
                }
            } else {
                newfolder.mkdirs();
            }
            if (source != null && source.length > 0) {
                for (File file : source) {
                    if (!file.isDirectory()) {
                        pasteFile(context, file, new File(newfolder, file.getName()));
                    } else {
                        pasteDirectory(context, file, newfolder);
                    }
                }
            }
            // mode 2 moves the files
            if (mode == 2) {
                // Runs after all children have been visited, removing the source folder through
                // the local file model.
                new com.rentenix.filemanager.models.files.LocalFile(srcFile).deleteEntry(context);
            }
        }

        /**
         * Copies one file after applying the conflict policy and reports progress twice: ("0",
         * name) before the copy and (byte length, name) after it, also when the copy failed; only
         * the early returns skip the second report. A target that is an existing directory is left
         * alone by both policy checks.
         */
        public void pasteFile(Context context, File oldFile, File newFile) {

            // policy 121 skips existing files
            if (conflictPolicy == 121 && newFile.exists() && !newFile
                    .isDirectory()) {
                Log.e("skip", "true " + conflictPolicy + " " + newFile.exists() + " " + !newFile
                        .isDirectory());
                return;
            }
            // policy 122 overwrites existing files
            if (conflictPolicy == 122 && newFile.exists() && !newFile
                    .isDirectory()) {
                Log.e("skip1", "true " + conflictPolicy + " " + newFile.exists() + " " + !newFile
                        .isDirectory());

                // we check if new file is directory as there can be a folder
                // with same name
                if (!newFile.delete()) {
                    // If the plain delete fails, on Lollipop or later the target is deleted
                    // through the SD-card document tree when one is found.
                    if (AmazeFileUtils.isLollipopOrLater()) {
                        DocumentFile documentFile = AmazeFileUtils
                                .getTreeDocumentFile(context, newFile,
                                        FilePreferences.getInstance(context).getExternalSdUri());
                        if (documentFile != null) {
                            documentFile.delete();
                        }
                    }
                }
            }

            Log.e("skip2", "false " + conflictPolicy + " " + newFile.exists() + " " + !newFile
                    .isDirectory());

            // Captured as text before copying, for example "2048", and sent in the final progress
            // report.
            String length = oldFile.length() + "";
            final String name = oldFile.getName();
            publishProgress("0", name);

            final String sdCardUri = FilePreferences.getInstance(context)
                    .getExternalSdUri();
            // File.canWrite is false for a file that does not exist yet, so on Lollipop or later
            // with an SD-card URI saved, every new target takes this document-tree branch;
            // otherwise plain java.io streams are used.
            if (AmazeFileUtils.isLollipopOrLater() && sdCardUri != null && !newFile.canWrite()) {
                try {
                    DocumentFile documentSourceFile = AmazeFileUtils
                            .findDocumentFile(context, newFile, false, sdCardUri);
                    if (documentSourceFile == null) {
                        return;
                    }
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(documentSourceFile.getUri(), "w");
                    Log.e("new", "app saved as " + documentSourceFile.getName());
                    FileInputStream in = new FileInputStream(oldFile);
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                    // Sources of Integer.MAX_VALUE bytes or more are copied in 4 KB chunks;
                    // smaller ones go in one channel transferFrom call starting at offset 0.
                    if (in.getChannel().size() >= Integer.MAX_VALUE) {
                        // use best option
                        byte[] b = new byte[4096];
                        int read;
                        while ((read = in.read(b)) > 0) {
                            out.write(b, 0, read);
                        }
                    } else
                        out.getChannel().transferFrom(in.getChannel(), 0, in.getChannel().size());
                    in.close();
                    out.close();
                    pfd.close();
                    Log.e("skip3", "success");
                    // In move mode the source is removed by a plain delete, falling back to the
                    // document tree when that fails.
                    if (mode == 2) {
                        if (!oldFile.delete()) {
                            DocumentFile documentFile = AmazeFileUtils
                                    .getTreeDocumentFile(context, oldFile,
                                            FilePreferences.getInstance(context).getExternalSdUri());
                            if (documentFile != null) {
                                documentFile.delete();
                            }
                        }
                    }
                } catch (NullPointerException | IOException e) {
                    // An I/O failure adds the target name to errors. A SecurityException instead
                    // posts a permission toast to the main thread and leaves errors untouched, so
                    // the paste can still end in onSuccess.
                    e.printStackTrace();
                    String message = String.format("%s", newFile.getName());
                    errors += message + "\n";
                } catch (SecurityException e) {
                    e.printStackTrace();
                    // Toasts need the main looper, and this code runs on a pool thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            CursorUtils.showToast(context, R.string.error_permission_denied);
                        }
                    });
                }
            } else {
                try {
                    // Missing parent folders of the target are created first; try-with-resources
                    // closes both streams whether or not the transfer throws.
                    File parent = newFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (FileInputStream in = new FileInputStream(oldFile);
                         FileOutputStream out = new FileOutputStream(newFile)) {
                        out.getChannel().transferFrom(in.getChannel(), 0, in.getChannel().size());
                    }
                    Log.e("skip", "success");
                    // Move mode deletes the source only after the copy returned without an
                    // exception.
                    if (mode == 2) {
                        oldFile.delete();
                    }
                } catch (NullPointerException | IOException e) {
                    // Same error rules as the document-tree branch above.
                    e.printStackTrace();
                    errors += String.format("%s", newFile.getName()) + "\n";
                } catch (SecurityException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            CursorUtils.showToast(context, R.string.error_permission_denied);
                        }
                    });
                }
            }

            // Second progress report, with the byte length captured before the copy.
            publishProgress(length, name);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The service shows completion, or the names of the files that failed, broadcasts the
            // list change, then stops itself. The callback runs even when the service is gone.
            if (serviceRef.get() != null) {
                serviceRef.get().showCompletion(mode, errors);
                serviceRef.get().sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                serviceRef.get().stopSelf();
            }
            if (callback != null) {
                if (errors.isEmpty()) callback.onSuccess();
                else callback.onError();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is "0" or the file's byte length as text, values[1] the file name; updates
            // are dropped once the service is gone.
            if (serviceRef.get() != null) {
                serviceRef.get().updateProgress(values[0], values[1]);
            }
        }
    }


}
