/*
 * Writes the chosen files into a new zip archive once a name check reports the target file as
 * free. onNameUnique shows a blocking progress dialog, then starts a worker thread that opens the
 * target, streams every selected item through ZipHelper.addToZip and reports the outcome. The
 * dialog and the output stream live in static ZipHelper fields, which addToZip reads, so zipOutput
 * must be set before any addToZip call.
 */
package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.fileops.NameCheckListener;
import com.rentenix.filemanager.models.files.File;
import com.tools.apps.filemanager.R;

import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipOutputStream;

/**
 * Holds the activity, callback and file list until FileUtils.checkName calls back with a free
 * target file.
 */
final class ZipCreateCallback implements NameCheckListener {

    final AppCompatActivity activity;
    final ZipCallback callback;
    final List<File> files;

    ZipCreateCallback(AppCompatActivity activity, ZipCallback callback, List<File> files) {
        this.activity = activity;
        this.callback = callback;
        this.files = files;
    }

    @Override
    public void onNameUnique(final File file) {
        // Indeterminate and not cancelable, so the user waits until one of the worker's branches
        // dismisses it.
        ZipHelper.progressDialog = ProgressDialog.show( activity, "",
                activity.getString(R.string.zipping),true,false);

        Thread thread = new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = file.openOutputStream(activity);
                    // A null stream means the target could not be opened; the dialog is closed and
                    // onError is reported without any error message being shown.
                    if (out == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ZipHelper.progressDialog != null)
                                    ZipHelper.progressDialog.dismiss();
                            }
                        });
                        // Runs on the worker thread, whereas onSuccess is delivered on the UI
                        // thread.
                        if (callback != null) callback.onError();
                        return;
                    }
                    // addToZip writes through this static field, so it has to be assigned before
                    // the loop.
                    ZipHelper.zipOutput = new ZipOutputStream( out );

                    for (File selected : files) {
                        // An empty zipDir puts each selected item at the archive root under its
                        // own name; a folder brings its contents in below that name.
                        ZipHelper.addToZip(selected.getFile(), "");
                    }
                    // Closing writes the zip's central directory, without which the archive cannot
                    // be read back.
                    ZipHelper.zipOutput.close();
                    ZipHelper.zipOutput = null;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZipHelper.progressDialog.dismiss();
                            activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));
                            if (callback != null) callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    try {
                        // The half-written stream is closed first so the target file is released
                        // before it is deleted.
                        if (ZipHelper.zipOutput != null) ZipHelper.zipOutput.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ZipHelper.zipOutput = null;
                    try {
                        // A partly written archive is removed so no broken zip is left at the
                        // target path.
                        if (file.exists())
                            file.deleteEntry(activity);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ZipHelper.progressDialog != null)
                                ZipHelper.progressDialog.dismiss();
                            // Shows the caught exception together with the zip failure message.
                            FileUtils.showError(activity, R.string.failed_zip_files, e);
                        }
                    });
                    if (callback != null) callback.onError();
                }
            }
        } );
        thread.start();
    }
}
