/*
 * Runnable that shows an IOException's localized message through FileUtils.showError and then
 * dismisses the ProgressDialog it was given. The dialog must not be null, because run dismisses it
 * without a check.
 */
package com.rentenix.filemanager.activities;

import android.app.ProgressDialog;

import com.rentenix.filemanager.fileops.FileUtils;

import java.io.IOException;

class SaveFailureTask implements Runnable {

    final TextEditorActivity activity;
    final IOException error;
    final ProgressDialog dialog;

    SaveFailureTask(TextEditorActivity textEditorActivity, IOException error, ProgressDialog progressDialog) {
        this.activity = textEditorActivity;
        this.error = error;
        this.dialog = progressDialog;
    }

    public void run() {
        FileUtils.showError(this.activity, this.error.getLocalizedMessage());
        this.dialog.dismiss();
    }
}
