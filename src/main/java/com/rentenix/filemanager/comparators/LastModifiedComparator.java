/*
 * Orders files by getModified and swaps the arguments to reverse natural order: with times 100 and
 * 200, compare gives a positive value, so 200 sorts first.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
  public LastModifiedComparator() {
  }

  /**
   * Orders by modification time, most recent first.
   */
  public int compare(Object o1, Object o2) {
    return Long.valueOf(((File) o2).getModified())
        .compareTo(Long.valueOf((((File) o1).getModified())));
  }
}
