package com.rentenix.filemanager.fragments;

import android.util.Log;

import com.rentenix.filemanager.dialogs.DialogUtils;
import com.rentenix.filemanager.fileops.FileUtils;
import com.rentenix.filemanager.models.files.LocalFile;

import java.io.File;

/**
 * Runs after the user answers the duplicate warning; only the positive button creates the file.
 */
class DuplicateNameResolver implements DialogUtils.IndexCallback{
    final NewFileNameListener listener;
    final File file;
    final String name;

    DuplicateNameResolver(NewFileNameListener listener, File file, String name){
        this.listener = listener;
        this.file = file;
        this.name = name;
    }

    @Override
    public void onChoice(int index){
        if(index != android.content.DialogInterface.BUTTON_POSITIVE) return;
        try{
            // A failure to resolve or create is told the same way as MakeFileCallback tells it.
            com.rentenix.filemanager.models.files.File f = FileUtils.getAvailableFile(new LocalFile(file));
            Log.e("dup path", f.getName() + " " + f.getPath());
            (new LocalFile(f)).create(listener.activity, new MakeFileCallback(this), false);
        }catch(Exception e){e.printStackTrace(); new MakeFileCallback(this).onError(e);}
    }
}
