/*
 * Zip callback that reloads the browse fragment's list after a successful operation and ignores
 * errors.
 */
package com.rentenix.filemanager.fragments;

import com.rentenix.filemanager.zip.ZipCallback;

class RefreshCallback implements ZipCallback{
    final BrowseFragment fragment;

    RefreshCallback(BrowseFragment f){
        fragment = f;
    }

    @Override
    public void onSuccess(){
        fragment.reloadLoader(true);
    }

    @Override
    public void onError(){
        return;
    }
}
