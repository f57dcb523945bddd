/*
 * Button callback that keeps a FolderPickCallback but does nothing on click, whether or not that
 * callback is null.
 */
package app.artwork;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NullActionListener implements MaterialDialog.SingleButtonCallback {

	private final DialogHelper.FolderPickCallback callback;

	NullActionListener(DialogHelper.FolderPickCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction choice) {
		if (callback != null) {
			// nothing to do for this action
		}
	}
}
