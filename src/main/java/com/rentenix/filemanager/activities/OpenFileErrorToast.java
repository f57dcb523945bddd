/*
 * Holds a context and, when run, shows a long toast saying a file could not be opened.
 */
package com.rentenix.filemanager.activities;

import android.content.Context;
import android.widget.Toast;

import app.core.CursorUtils;

class OpenFileErrorToast implements Runnable {
    final Context context;

    OpenFileErrorToast(TextEditorActivity mainEditorActivity, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CursorUtils.showToast(this.context, "Error While Opening File", Toast.LENGTH_LONG);
    }
}
