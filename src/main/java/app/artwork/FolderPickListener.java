/*
 * Handles a button press by opening the system folder-tree picker with request code 100. It
 * launches from the request's fragment when one is set, otherwise from its activity, so that
 * component receives the result.
 */
package app.artwork;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class FolderPickListener implements MaterialDialog.SingleButtonCallback {

	private final DialogHelper.FolderPickCallback callback;

	FolderPickListener(DialogHelper.FolderPickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction choice) {
		if (callback != null) {
			// This cast sits outside the try, so a callback of another type throws
			// ClassCastException here.
			DocumentTreeAccess.Request request = (DocumentTreeAccess.Request) callback;
			try {
				// let the user pick a folder through the storage access framework
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				Fragment fragment = request.fragment;
				if (fragment != null) {
					fragment.startActivityForResult(intent, 100);
				} else {
					request.activity.startActivityForResult(intent, 100);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
