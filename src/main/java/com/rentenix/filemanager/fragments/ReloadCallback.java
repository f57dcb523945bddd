/*
 * Zip callback that reloads the given browse fragment's list on success and does nothing on error.
 */
package com.rentenix.filemanager.fragments;

import com.rentenix.filemanager.zip.ZipCallback;

class ReloadCallback implements ZipCallback{
	final BrowseFragment fragment;
	
	ReloadCallback(BrowseFragment f){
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
