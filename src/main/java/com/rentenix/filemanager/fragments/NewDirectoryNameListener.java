/*
 * Handles the name typed for a new directory. An empty name becomes the untitled string, and the
 * directory path is built under the current tab's path. If anything already exists there, a
 * message is shown and nothing is created. Otherwise LocalFile.create runs with true: failure
 * shows a long toast naming the directory, and success reloads the list. Cancel does nothing.
 */
package com.rentenix.filemanager.fragments;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;

import java.io.File;

class NewDirectoryNameListener implements DialogUtils.InputCancelCallback{
    final MainPagerFragment fragment;
    final AppCompatActivity activity;

    NewDirectoryNameListener(MainPagerFragment f, AppCompatActivity a){
        fragment = f;
        activity = a;
    }

    @Override
    public void onInput(final String name){
        String finalName = name.isEmpty() ? fragment.getString(R.string.untitled) : name;
        String currentPath = fragment.getCurrentFragment().getCurrentPath();
        final File file = new File(currentPath, finalName);
        // File.exists is true for files as well as directories, so a plain file with the same name
        // also blocks the new directory.
        if(file.exists()){
            FileUtils.showMessage(activity, fragment.getString(R.string.directory_already_exists));
        }
        else{
            (new LocalFile(file)).create(activity, new SftpConnection.ConnectCallback(){
                @Override
                public void onError(Exception e){
                    CursorUtils.showToast(activity, activity.getString(R.string.failed_make_directory, finalName), Toast.LENGTH_LONG);
                }

                @Override
                public void onConnected(){
                    // The tab is looked up again when creation finishes, so the reload hits
                    // whichever tab is current at that moment.
                    fragment.getCurrentFragment().reloadLoader(true);
                }
            }, true);
        }
    }

    @Override
    public void onCancel(){
        return;
    }
}
