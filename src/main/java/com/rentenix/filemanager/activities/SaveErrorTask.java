/*
 * Runnable that shows an IOException's localized message through FileUtils.showError and then
 * calls setSaving(false) on the TextEditorActivity, in that order.
 */
package com.rentenix.filemanager.activities;

import com.rentenix.filemanager.fileops.FileUtils;

import java.io.IOException;

class SaveErrorTask implements Runnable {

    final TextEditorActivity activity;
    final IOException error;

    SaveErrorTask(TextEditorActivity textEditorActivity, IOException error) {
        this.activity = textEditorActivity;
        this.error = error;
    }

    public void run() {
        FileUtils.showError(this.activity, this.error.getLocalizedMessage());
        this.activity.setSaving(false);
    }
}
