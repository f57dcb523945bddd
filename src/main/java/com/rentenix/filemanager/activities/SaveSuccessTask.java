package com.rentenix.filemanager.activities;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.core.CursorUtils;

/**
 * Runs after a successful save: passes the success text to CursorUtils.showToast, then dismisses the progress
 * dialog.
 */
class SaveSuccessTask implements Runnable {

    final TextEditorActivity activity;
    final ProgressDialog dialog;

    SaveSuccessTask(TextEditorActivity textEditorActivity, ProgressDialog progressDialog) {
        this.activity = textEditorActivity;
        this.dialog = progressDialog;
    }

    public void run() {
        CursorUtils.showToast(this.activity, "Save Successful", Toast.LENGTH_LONG);
        this.dialog.dismiss();
    }
}
