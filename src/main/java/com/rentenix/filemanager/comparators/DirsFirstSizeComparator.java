/*
 * Orders File objects with folders first and, within each group, by size from largest to smallest.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

public class DirsFirstSizeComparator implements Comparator {
  public DirsFirstSizeComparator() {
  }

  public int compare(Object o1, Object o2) {
    File file1 = (File) o1;
    File file2 = (File) o2;
    // The sizes are compared second against first. Sizes 10 and 20 give a positive result, so the
    // 20 sorts first.
    return file1.isFolder() && !file2.isFolder() ? -1 : file1.isFolder() && file2.isFolder() || !file1.isFolder()
        && !file2.isFolder() ? Long.valueOf(file2.getSize()).compareTo(Long.valueOf(file1.getSize())) :
        !file1.isFolder() && file2.isFolder() ? 1 : 0;
  }
}
