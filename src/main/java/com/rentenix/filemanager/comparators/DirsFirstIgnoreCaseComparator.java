/*
 * Orders File objects with folders ahead of non-folders and, inside each group, by name ignoring
 * case.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/*
 * Folders first, then items by name ignoring character casing
 */
public class DirsFirstIgnoreCaseComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    File file1 = (File) o1;
    File file2 = (File) o2;
    // Example: a folder "zeta" against a file "Alpha" gives -1, so the folder leads. The files
    // "b.txt" and "A.txt" are compared by name, so "A.txt" comes first.
    return file1.isFolder() && !file2.isFolder() ? -1 : file1.isFolder() && file2.isFolder() || !file1.isFolder()
        && !file2.isFolder() ? file1.getName().compareToIgnoreCase(file2.getName()) :
        !file1.isFolder() && file2.isFolder() ? 1 : 0;
  }
}
