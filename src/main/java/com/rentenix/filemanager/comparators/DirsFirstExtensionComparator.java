/*
 * Sorts file listings with every folder ahead of every file. Within each group the order comes
 * from String.compareTo, on the name for folders and on the extension for files.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/*
 * Folders first; folders are ordered by name, other files by extension
 */
public class DirsFirstExtensionComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    File file1 = (File) o1;
    File file2 = (File) o2;
    // Folder names compare case-sensitively, so uppercase ASCII letters sort before lowercase
    // ones.
    return file1.isFolder() && !file2.isFolder() ? -1 : file1.isFolder() && file2.isFolder() ? file1.getName().compareTo(
        file2.getName()) : !file1.isFolder() && file2.isFolder() ? 1 : file1.getExtension().compareTo(file2.getExtension());
  }
}
