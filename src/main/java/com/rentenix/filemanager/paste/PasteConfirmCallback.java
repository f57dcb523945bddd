/*
 * Receives the conflict check for a pending paste. Without conflicts, it starts PasteService with
 * the destination, the mode and the queued files, then empties the queue. With conflicts, it shows
 * the conflict dialog and leaves the rest to PasteDialogCallback.
 */
package com.rentenix.filemanager.paste;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.services.PasteService;

import app.artwork.DialogHelper;

class PasteConfirmCallback implements PasteQueue.OverwriteCallback {
  final AppCompatActivity activity;
  final String destPath;
  final PasteQueue queue;

  PasteConfirmCallback(PasteQueue queue, AppCompatActivity activity, String destPath) {
    this.queue = queue;
    this.activity = activity;
    this.destPath = destPath;
  }

  public void onConfirm(boolean hasConflicts, boolean sameFolder) {
    this.activity.supportInvalidateOptionsMenu();
    if (!hasConflicts) {
      activity.startService(new Intent(this.activity, PasteService.class)
          .putExtra("destPath", this.destPath)
          .putExtra("mode", this.queue.mode)
          .putParcelableArrayListExtra("files", this.queue.getFiles()));
      // The intent extra holds the queue's own list, so clearing runs only after startService.
      this.queue.resetMode();
      this.queue.clearFiles();
    } else {
      DialogHelper.createPasteConflictDialog(this.activity, sameFolder, new PasteDialogCallback(this)).show();
    }
  }
}
