/*
 * Orders File objects by name ignoring case, without grouping folders and files; both arguments
 * must be File instances.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

public class NameComparator implements Comparator {
  public NameComparator() {
  }

  public int compare(Object o1, Object o2) {
    return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
  }
}
