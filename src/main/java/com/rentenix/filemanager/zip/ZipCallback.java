/*
 * Reports to a caller whether a zip or unzip job succeeded or failed.
 */
package com.rentenix.filemanager.zip;

public interface ZipCallback {
    void onSuccess();
    void onError();
}
