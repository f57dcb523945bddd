/*
 * Orders File objects with non-folders before folders and, within each group, by size from
 * smallest to largest.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

public class DirsLastSizeComparator implements Comparator {
  public DirsLastSizeComparator() {
  }

  public int compare(Object o1, Object o2) {
    File file1 = (File) o1;
    File file2 = (File) o2;
    // A folder against a file returns 1, which moves the folder back. Two files of sizes 20 and 10
    // give a positive result, so the 10 comes first.
    return file1.isFolder() && !file2.isFolder() ? 1 : file1.isFolder() && file2.isFolder() || !file1.isFolder()
        && !file2.isFolder() ? Long.valueOf(file1.getSize()).compareTo(Long.valueOf(file2.getSize())) :
        !file1.isFolder() && file2.isFolder() ? -1 : 0;
  }
}
