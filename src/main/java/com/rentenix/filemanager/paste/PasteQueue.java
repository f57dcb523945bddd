/*
 * Holds the files waiting to be pasted, plus a mode number. paste starts
 * FileOperations.checkConflicts with a PasteConfirmCallback, which hands everything to
 * PasteService. The list is created lazily, so getFiles returns null until addFile, setSingleFile
 * or setFiles has run.
 */
package com.rentenix.filemanager.paste;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.background.FileOperations;
import com.rentenix.filemanager.services.PasteService;

import java.util.ArrayList;

public class PasteQueue {
  /**
   * A value of 0 means no paste is pending; isPasteModeSet treats only 1 and 2 as set.
   */
  int mode = 0;
  private ArrayList<File> files;

  static void startPasteService(PasteQueue queue, AppCompatActivity activity, String destPath, int copyMode) {
    activity.startService(new Intent(activity, PasteService.class).putExtra("destPath", destPath).putExtra("mode", queue.mode)
        .putExtra("copy_mode", copyMode).putParcelableArrayListExtra("files", queue.files));
  }

  public void addFile(File file) {
    if (files == null)
      files = new ArrayList<>();

    files.add(file);
  }

  public void clearFiles() {
    if (files != null)
      files.clear();
  }

  public void resetMode() {
    mode = 0;
  }

  public File getFileAt(int index) {
    // An index at or past size gives null; a negative index is not range-checked.
    return index < size() ? files.get(index) : null;
  }

  public ArrayList<File> getFiles() {
    return files;
  }

  public int size() {
    return files != null ? files.size() : 0;
  }

  public boolean isPasteModeSet() {
    return mode == 2 || mode == 1;
  }

  public void paste(AppCompatActivity activity, String destPath) {
    // An empty or never-filled queue returns here, so no conflict check or service start happens.
    if (size() == 0) return;

    FileOperations.getInstance().checkConflicts(files, destPath, new PasteConfirmCallback(this, activity, destPath));
  }

  public void removeFile(File file) {
    if (files == null) return;

    // Matches by path and removes only the last matching entry, so a path queued twice leaves one
    // copy.
    for (int i = files.size() - 1; i >= 0; i--) {
      if (file.getPath().equals(files.get(i).getPath())) {
        files.remove(i);
        break;
      }
    }
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setSingleFile(File current) {
    if (files == null) {
      files = new ArrayList<>();
    } else {
      files.clear();
    }
    files.add(current);
  }

  public void setFiles(ArrayList<File> f) {
    // Copies the given list, so later changes to the caller's list do not reach the queue.
    files = new ArrayList<>(f);
  }

  public interface OverwriteCallback {
    public void onConfirm(boolean hasConflicts, boolean sameFolder);
  }
}
