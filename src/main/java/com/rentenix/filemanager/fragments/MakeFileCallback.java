/*
 * Reports the result of a file creation started by DuplicateNameResolver. An error shows a long
 * toast with the resolver's name; success reloads the list of the pager's current tab.
 */
package com.rentenix.filemanager.fragments;

import android.widget.Toast;

import com.rentenix.filemanager.sftp.SftpConnection;
import com.tools.apps.filemanager.R;

import app.core.CursorUtils;

class MakeFileCallback implements SftpConnection.ConnectCallback{
    final DuplicateNameResolver resolver;

    MakeFileCallback(DuplicateNameResolver r){
        resolver = r;
    }

    @Override
    public void onError(Exception e){
        CursorUtils.showToast(resolver.listener.activity, resolver.listener.activity.getString(R.string.failed_make_file, resolver.name), Toast.LENGTH_LONG);
    }

    @Override
    public void onConnected(){
        // The tab is looked up at completion time, so the reload reaches whichever tab is current
        // then.
        resolver.listener.fragment.getCurrentFragment().reloadLoader(true);
    }
}
