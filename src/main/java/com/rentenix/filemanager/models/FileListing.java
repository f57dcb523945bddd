/*
 * Bundles one directory listing with file and folder counts and a flag saying whether the listing
 * came from a cache. The caller supplies the counts; they are not computed from the list.
 */
package com.rentenix.filemanager.models;

import com.rentenix.filemanager.fragments.LongRange;
import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one listing: the files plus how many files and folders it counted.
 */
public class FileListing {

	private ArrayList<File> files;
	private int fileCount;
	private int folderCount;
	private boolean cached=false;

	public FileListing(List<? extends File> files, int fileCount, int folderCount, boolean cached) {
		// Copies into a fresh ArrayList so later changes to the caller's list do not reach this
		// listing. A null list stays null, and isEmpty treats it like an empty one.
		this.files = files == null ? null : new ArrayList<File>(files);
		this.fileCount = fileCount;
		this.folderCount = folderCount;
		this.cached = cached;
	}

	public ArrayList<File> getFiles() {
		return files;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getFolderCount() {
		return folderCount;
	}

	public boolean isEmpty() {
		return (files == null || files.isEmpty());
	}

	public boolean isCached() {
		return cached;
	}

	// the range argument is ignored
	public FileListing(List<? extends File> files, int fileCount, int folderCount, boolean cached, LongRange range) {
		this.files = files == null ? null : new ArrayList<File>(files);
		this.fileCount = fileCount;
		this.folderCount = folderCount;
		this.cached = cached;
	}
}
