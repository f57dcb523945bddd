/*
 * Turns the position picked in a choice dialog into a MIME type pattern, then opens the file as
 * that type through FileUtils.openFileAs, passing on the cloud file.
 */
package com.rentenix.filemanager.fileops;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.dialogs.ChoiceDialogFragment;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.File;

final class MimeChoiceCallback implements ChoiceDialogFragment.ChoiceListener {
    final AppCompatActivity activity;
    final File file;
    final CloudFile cloudFile;

    MimeChoiceCallback(AppCompatActivity activity, File file, CloudFile cloudFile) {
        this.activity = activity;
        this.file = file;
        this.cloudFile = cloudFile;
    }

    @Override
    public void onItemSelected(int position) {
        String mimeType;
        // Positions 0 to 4 mean text, image, audio, video and any type. Any other position falls
        // back to text, the same as position 0.
        switch (position) {
            case 0:
                mimeType = "text/*";
                break;
            case 1:
                mimeType = "image/*";
                break;
            case 2:
                mimeType = "audio/*";
                break;
            case 3:
                mimeType = "video/*";
                break;
            case 4:
                mimeType = "*/*";
                break;
            default:
                mimeType = "text/*";
                break;
        }

        FileUtils.openFileAs(activity, file, mimeType, cloudFile);
    }
}
