/*
 * Holds a context and, when run, shows a long toast with a generic failure message in it.
 */
package com.rentenix.filemanager.activities;

import android.content.Context;
import android.widget.Toast;

import app.core.CursorUtils;

class GenericErrorToast implements Runnable {
    final Context context;

    GenericErrorToast(TextEditorActivity mainEditorActivity, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CursorUtils.showToast(this.context, "Something went really wrong!", Toast.LENGTH_LONG);
    }
}
