/*
 * Checks a chosen name and, if a file of that name exists, builds the next numbered name in the
 * same parent folder and asks FileUtils.findAvailableName to check again. The loop ends when an
 * existence check comes back false, and then the listener gets the free file. The checks pass
 * copyIndex along, adding one per round, so the numbers keep rising until a name is free.
 */
package com.rentenix.filemanager.fileops;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;

final class DuplicateNameCallback implements File.ExistsCallback {
    final AppCompatActivity activity;
    final String baseName;
    final int copyIndex;
    final File file;
    final NameCheckListener listener;

    DuplicateNameCallback(AppCompatActivity activity, String baseName, int copyIndex, File file, NameCheckListener listener) {
        this.activity = activity;
        this.baseName = baseName;
        this.copyIndex = copyIndex;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void onError(Exception e) {
        FileUtils.showError(activity, e.getMessage());
    }

    @Override
    public void onResult(final boolean exists) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exists) {
                    // The name is taken: build the next candidate and check it again
                    String fileName = baseName;
                    if (copyIndex > 0)
                        fileName += " (" + copyIndex + ")";
                    if (!file.isFolder())
                        fileName += "." + file.getExtension();

                    // Cloud files need a CloudFile parent and the folder flag; local files only
                    // need a parent and a name.
                    File source;
                    if (file.isRemote()) source = new CloudFile((CloudFile)file.getParent(),
                            fileName, file.isFolder());
                    else source = new LocalFile(file.getParent(), fileName);
                    FileUtils.findAvailableName(activity, source, baseName,
                            copyIndex + 1, listener);
                } else listener.onNameUnique(file);
            }
        });
    }
}
