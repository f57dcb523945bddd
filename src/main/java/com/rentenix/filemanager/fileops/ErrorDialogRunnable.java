/*
 * Shows an error dialog whose text comes from a string resource filled in with an exception's
 * localized message.
 */
package com.rentenix.filemanager.fileops;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.tools.apps.filemanager.R;

final class ErrorDialogRunnable implements Runnable {
    final AppCompatActivity activity;
    final int messageRes;
    final Exception exception;

    ErrorDialogRunnable(AppCompatActivity activity, int messageRes, Exception exception) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.exception = exception;
    }

    @Override
    public void run() {
        // A dialog fragment is not shown once the activity is finishing.
        if (activity.isFinishing()) return;
        // messageRes must be a format string that takes one argument, the exception's localized
        // message.
        ChoiceDialogFragment.newInstanceSimple(activity, R.string.error,
                activity.getString(messageRes, exception.getLocalizedMessage()),
                null).show(activity.getSupportFragmentManager(), "ERROR");
    }
}
