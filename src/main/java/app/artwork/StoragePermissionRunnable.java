/*
 * Runnable that, when run, shows the storage-permission message through CursorUtils.showMessage
 * using its constructor's Context.
 */
package app.artwork;

import android.content.Context;

import com.tools.apps.filemanager.R;

import app.core.CursorUtils;

final class StoragePermissionRunnable implements Runnable {
	final Context context;
	
	StoragePermissionRunnable(Context context) {
		this.context = context;
	}
	
	@Override
	public void run() {
		CursorUtils.showMessage(context, R.string.permission_storage_msg);
	}
}
