package com.rentenix.filemanager.models.files;

/**
 * What a search looks for: each entry found under the folder is offered to matches.
 */
public interface SearchRequest {
	boolean matches(File file);
}
