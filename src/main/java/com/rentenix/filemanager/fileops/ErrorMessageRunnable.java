/*
 * Shows a ready-made error message in a simple dialog, unless the activity is finishing.
 */
package com.rentenix.filemanager.fileops;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.tools.apps.filemanager.R;

final class ErrorMessageRunnable implements Runnable {
    final AppCompatActivity activity;
    final String message;

    ErrorMessageRunnable(AppCompatActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        // If creating or showing the dialog throws, the stack trace is printed and the error does
        // not leave run().
        try {
            ChoiceDialogFragment.newInstanceSimple(activity, R.string.error,
                    message, null).show(activity.getSupportFragmentManager(), "ERROR");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
