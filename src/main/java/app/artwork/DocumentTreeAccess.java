/*
 * Carries the activity and optional fragment from showWriteAccessDialog to its button listeners;
 * Request implements DialogHelper.FolderPickCallback, and its package-private constructor limits
 * its creation to this package.
 */
package app.artwork;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Asks for write access to the SD card through the storage access framework.
 */
public class DocumentTreeAccess {

    /**
     * Who starts the folder pick: the fragment when one is set, otherwise the activity. Either one
     * receives the picked tree in onActivityResult with request code 100.
     */
    public static class Request implements DialogHelper.FolderPickCallback {
        final Activity activity;
        final Fragment fragment;

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }
    }
}
