/*
 * Handles the name typed for a new file. An empty name becomes the untitled string, and the path
 * is built under the current tab's path. When that path is free, LocalFile.create runs with false:
 * failure shows a long toast naming the file, and success reloads the list of the tab that is
 * current then. When the path is taken, a confirmation dialog opens and DuplicateNameResolver
 * continues from there. Cancel does nothing.
 */
package com.rentenix.filemanager.fragments;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;

import java.io.File;

class NewFileNameListener implements DialogUtils.InputCancelCallback{
    final MainPagerFragment fragment;
    final AppCompatActivity activity;

    NewFileNameListener(MainPagerFragment f, AppCompatActivity a){
        fragment = f;
        activity = a;
    }

    @Override
    public void onInput(final String name){
        String finalName = name.isEmpty() ? fragment.getString(R.string.untitled) : name;
        String currentPath = fragment.getCurrentFragment().getCurrentPath();
        final File file = new File(currentPath, finalName);
        // An existing name of either kind, file or directory, triggers a confirmation.
        // DuplicateNameResolver then creates the file under the name FileUtils.getAvailableFile
        // returns.
        if(file.exists()){
            // finalName goes to the resolver, so a later failure toast shows the name the user
            // typed, not the free name found by getAvailableFile.
            DialogUtils.showConfirmDialog(activity, R.string.file_already_exists, activity.getString(R.string.file_already_exists_warning), R.string.ok, R.string.cancel, new DuplicateNameResolver(this, file, finalName));
        }
        else{
            (new LocalFile(file)).create(activity, new SftpConnection.ConnectCallback(){
                @Override
                public void onError(Exception e){
                    CursorUtils.showToast(activity, activity.getString(R.string.failed_make_file, finalName), Toast.LENGTH_LONG);
                }

                @Override
                public void onConnected(){
                    fragment.getCurrentFragment().reloadLoader(true);
                }
            }, false);
        }
    }

    @Override
    public void onCancel(){
        return;
    }
}
