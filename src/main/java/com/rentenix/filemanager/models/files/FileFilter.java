package com.rentenix.filemanager.models.files;

/**
 * Marks that a listing is filtered; the filter text itself says what passes.
 */
public interface FileFilter {
}
