package com.rentenix.filemanager.models;

import com.rentenix.filemanager.fragments.LongRange;
import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of a listing: the files plus the offset and total they were taken from.
 */
public class FileListing {

	private ArrayList<File> files;
	private int offset;
	private int total;
	private boolean cached=false;

	public FileListing(List<? extends File> files, int offset, int total, boolean cached) {
		this.files = files == null ? null : new ArrayList<File>(files);
		this.offset = offset;
		this.total = total;
		this.cached = cached;
	}

	public ArrayList<File> getFiles() {
		return files;
	}

	public int getOffset() {
		return offset;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * A null list counts as empty, so callers need no separate null check.
	 */
	public boolean isEmpty() {
		return (files == null || files.isEmpty());
	}

	public boolean isCached() {
		return cached;
	}

	// the range argument is ignored
	public FileListing(List<? extends File> files, int offset, int total, boolean cached, LongRange range) {
		this.files = files == null ? null : new ArrayList<File>(files);
		this.offset = offset;
		this.total = total;
		this.cached = cached;
	}
}
