/*
 * An empty BrowseFragment subclass that only suppresses the SdCardPath lint warning.
 */
package com.rentenix.filemanager.fragments;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class FolderFragment extends BrowseFragment {

}
