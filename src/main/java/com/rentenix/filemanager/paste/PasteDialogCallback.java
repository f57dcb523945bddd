/*
 * Handles the paste conflict dialog. Positive and neutral start PasteService with copy_mode 121 or
 * 122, and negative only dismisses the dialog.
 */
package com.rentenix.filemanager.paste;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.artwork.DialogHelper;

class PasteDialogCallback implements DialogHelper.ActionCallback {
	final PasteConfirmCallback confirm;
	PasteDialogCallback(PasteConfirmCallback confirm) {
		this.confirm = confirm;
	}
	
	public void onAction(final MaterialDialog d, final DialogAction ac) {
		switch (ac.ordinal()) {
			case 0:
				PasteQueue.startPasteService(this.confirm.queue, this.confirm.activity, this.confirm.destPath, 121);
				break;
			case 1:
				PasteQueue.startPasteService(this.confirm.queue, this.confirm.activity, this.confirm.destPath, 122);
				break;
			case 2:
				d.dismiss();
				break;
		}
		// Runs for every answer, cancel included. In the first two cases it runs after
		// startService, because the intent extra holds the queue's list.
		this.confirm.queue.clearFiles();
		this.confirm.queue.resetMode();
	}
}
