/*
 * Callback that receives the file once a free name has been found for it.
 */
package com.rentenix.filemanager.fileops;

import com.rentenix.filemanager.models.files.File;

public interface NameCheckListener {
    void onNameUnique(File file);
}
