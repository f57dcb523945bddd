/*
 * Local file model that does each disk operation first with java.io and, when that fails, retries
 * it through the SD card document tree whose URI FilePreferences holds. Create, rename and delete
 * report through report, which scans the affected file before calling the connect callback's
 * onConnected, or calls onError with the failed action. The same type also carries the display
 * fields of list rows (type, size and date text, icon, package name) that callers set. It travels
 * between components as a Parcelable, so writeToParcel and the Parcel constructor must keep one
 * field order.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.rentenix.filemanager.listing.FilePreferences;
import com.rentenix.filemanager.sftp.SftpConnection;

import app.artwork.AmazeFileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or folder on this device, or a row that stands for one (an app, an archive entry).
 * Where a plain java.io call fails on the SD card, the document tree granted as external_sd_uri
 * is used instead.
 */
public class LocalFile extends File {

	/**
	 * Rebuilds a LocalFile through the Parcel constructor, which reads fields in exactly the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<LocalFile> CREATOR=new Parcelable.Creator<LocalFile>() {
		@Override
		public LocalFile createFromParcel(Parcel source) {
			return new LocalFile(source);
		}

		@Override
		public LocalFile[] newArray(int size) {
			return new LocalFile[size];
		}
	};

	private String packageName;
	// 0 marks a folder and 3 a file; -1 (not set) asks the disk
	private int type=-1;
	private String mimeType;
	private String sizeText;
	private String dateText;
	private String parentPath;
	private Integer icon;

	public LocalFile() {}

	public LocalFile(String path) {
		super(path);
	}

	/**
	 * The entry called name in the folder parent.
	 */
	public LocalFile(String parent, String name) {
		// java.io.File joins the two parts, so "/sdcard" and "a.txt" give "/sdcard/a.txt".
		super(new java.io.File(parent, name).getPath());
	}

	public LocalFile(java.io.File file) {
		// getAbsolutePath resolves a relative java.io.File against the working directory, so the
		// stored path is always absolute.
		super(file.getAbsolutePath());
	}

	public LocalFile(File file) {
		super(file.getPath(), file.getName());
	}

	public LocalFile(File parent, String name) {
		super(new java.io.File(parent.getPath(), name).getPath());
	}

	/**
	 * Makes the file (or the folder when isDir) and tells the callback how it went.
	 */
	public void create(AppCompatActivity activity, SftpConnection.ConnectCallback callback, boolean isDir) {
		boolean made;
		try {
			// mkdirs and createNewFile also give false when the entry already exists, which sends
			// that case to the document tree fallback too.
			made = isDir ? getFile().mkdirs() : getFile().createNewFile();
		} catch (IOException e) {
			made = false;
		}
		// The fallback counts as done whenever it returns a document; isDir tells it whether to
		// look for a folder or a file.
		if (!made) made = AmazeFileUtils.findDocumentFile(activity, getFile(), isDir, treeUri(activity)) != null;
		report(activity, made, this, "create", callback);
	}

	private static String treeUri(Context context) {
		// Before Lollipop no tree URI is read, and the fallbacks receive null.
		return AmazeFileUtils.isLollipopOrLater() ? FilePreferences.getInstance(context).getExternalSdUri() : null;
	}

	/**
	 * The existing document of this file in the granted SD card tree, or null.
	 */
	private DocumentFile treeDocument(Context context) {
		return AmazeFileUtils.getTreeDocumentFile(context, getFile(), treeUri(context));
	}

	/**
	 * On success scans scanned and tells the callback; otherwise reports the action that failed.
	 */
	private void report(AppCompatActivity activity, boolean done, File scanned, String action, SftpConnection.ConnectCallback callback) {
		if (done) {
			// The scan runs before the callback, so media data is updated by the time the caller
			// hears of success.
			scanMedia(activity, scanned);
			callback.onConnected();
		} else callback.onError(new IOException("Could not " + action + " " + path));
	}

	private static boolean deleteTree(java.io.File file) {
		// listFiles gives null for a plain file or an unreadable folder, which ends the recursion
		// there.
		java.io.File[] children = file.listFiles();
		if (children != null) {
			// Children go first because java.io.File.delete refuses a non-empty folder; their
			// results are ignored, but a child left behind makes the parent's delete, and so the
			// whole result, false.
			for (java.io.File child : children) deleteTree(child);
		}
		return file.delete();
	}

	private static String permissionsOf(java.io.File file) {
		// A readable, writable file without execute permission gives "-rw-".
		return (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
				+ (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
	}

	@Override
	public long getSize() {
		return getFile().length();
	}

	/**
	 * Deletes this entry; a folder only when it is empty, so a move leaves behind what it skipped.
	 */
	@Override
	public boolean deleteEntry(Context context) {
		if (getFile().delete()) return true;
		// Only when the plain delete fails is the document in the granted tree tried; no tree
		// document means false.
		DocumentFile document = treeDocument(context);
		return document != null && document.delete();
	}

	@Override
	public long getModified() {
		return getFile().lastModified();
	}

	/**
	 * Reports whether the file exists.
	 */
	@Override
	public void checkExists(ResultCallback callback) {
		callback.onResult(getFile().exists());
	}

	/**
	 * The permissions of a local file are shown as text, e.g. "drwx" or "-rw-".
	 */
	@Override
	public void readPermissions(java.io.File file) {
		permissions = permissionsOf(file);
	}

	@Override
	public File getParent() {
		java.io.File parent = getFile().getParentFile();
		// At the filesystem root there is no parent, and null is returned.
		return parent == null ? null : new LocalFile(parent);
	}

	/**
	 * True when the file exists.
	 */
	@Override
	public boolean exists() {
		return getFile().exists();
	}

	/**
	 * Null when the file cannot be written.
	 */
	@Override
	public FileOutputStream openOutputStream(Context context) {
		try {
			// FileOutputStream throws FileNotFoundException, an IOException, when the file cannot
			// be opened, which leads to the document tree.
			return new FileOutputStream(getFile());
		} catch (IOException e) {
			DocumentFile document = AmazeFileUtils.findDocumentFile(context, getFile(), false, treeUri(context));
			if (document == null) return null;
			try {
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(document.getUri(), "w");
				// AutoCloseOutputStream is a FileOutputStream that closes the descriptor along
				// with itself, which is why it fits the return type.
				return pfd == null ? null : new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
			} catch (IOException e2) {
				return null;
			}
		}
	}

	/**
	 * Renames this file to file, which lies in the same folder. An existing file is never replaced.
	 */
	@Override
	public void renameTo(AppCompatActivity activity, File file, SftpConnection.ConnectCallback callback) {
		// The target is checked first so that an existing file is never overwritten; when it is
		// taken, neither rename runs and the callback gets an error.
		boolean taken = file.getFile().exists();
		boolean renamed = !taken && getFile().renameTo(file.getFile());
		if (!renamed && !taken) {
			DocumentFile document = treeDocument(activity);
			// The document rename takes only a name, so it can move the file only within its own
			// folder.
			renamed = document != null && document.renameTo(file.getName());
		}
		// The target, not this, is scanned, since after success the file lives at the new path.
		report(activity, renamed, file, "rename", callback);
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	@Override
	public void delete(AppCompatActivity activity, SftpConnection.ConnectCallback callback) {
		// Plain recursive delete first; the document tree is tried only when the top entry is
		// still there.
		boolean deleted = deleteTree(getFile());
		if (!deleted) {
			DocumentFile document = treeDocument(activity);
			deleted = document != null && document.delete();
		}
		report(activity, deleted, this, "delete", callback);
	}

	/**
	 * Every entry under this folder, at any depth, that the request matches.
	 */
	@Override
	public List<File> search(boolean showHidden, SearchRequest request) throws Exception {
		List<File> found = new ArrayList<>();
		java.io.File[] children = getFile().listFiles();
		// A plain file or an unreadable folder has no listing and yields an empty list.
		if (children == null) return found;
		for (java.io.File child : children) {
			// A skipped hidden folder is not descended into either, so nothing under it is found.
			if (!showHidden && child.isHidden()) continue;
			LocalFile file = new LocalFile(child);
			// A null request accepts everything. A folder is added before its contents, so the
			// results for "a" come out as "a", then "a/b.txt".
			if (request == null || request.matches(file)) found.add(file);
			if (child.isDirectory()) found.addAll(file.search(showHidden, request));
		}
		return found;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	/**
	 * Makes this folder and the missing ones above it.
	 */
	@Override
	public boolean makeDirs(Context context) throws Exception {
		if (getFile().mkdirs()) return true;
		// When mkdirs fails, success means the tree returned a folder document.
		return AmazeFileUtils.findDocumentFile(context, getFile(), true, treeUri(context)) != null;
	}

	@Override
	public boolean isFolder() {
		// With type unset the disk decides; once set, only 0 counts as a folder, so a row typed 3
		// is a file without touching the disk.
		return type == -1 ? getFile().isDirectory() : type == 0;
	}

	public String getFileName() {
		return name;
	}

	public int getFileType() {
		return type;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSizeText() {
		return sizeText;
	}

	public String getModifiedText() {
		return dateText;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public void setLastModified(String lastModified) {
		// Shares dateText with setDateText, so whichever is called last wins.
		this.dateText = lastModified;
	}

	/**
	 * An archive row is addressed by this path inside the archive: a folder row's own ("docs/sub/"),
	 * a file row's folder ("a/" for "a/b.txt").
	 */
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
		// The path is overwritten too, so the row is addressed by its place inside the archive
		// rather than by a device path.
		this.path = parentPath;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public void setPermissions(java.io.File file) {
		readPermissions(file);
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these values back in this same order; adding a field means
		// adding it at the same place in both.
		dest.writeString(path);
		dest.writeString(name);
		dest.writeString(permissions);
		// The directory flag lives in the base class and is written as one byte, restored through
		// setDirectory.
		dest.writeByte(super.isDirectory()?(byte)1:(byte)0);
		dest.writeString(packageName);
		dest.writeInt(type);
		dest.writeString(mimeType);
		dest.writeString(sizeText);
		dest.writeString(dateText);
		dest.writeString(parentPath);
		// writeValue keeps a null icon null across the parcel, where writeInt could not.
		dest.writeValue(icon);
	}

	protected LocalFile(Parcel in) {
		this.path=in.readString();
		this.name=in.readString();
		this.permissions=in.readString();
		super.setDirectory(in.readByte()!=0);
		this.packageName=in.readString();
		this.type=in.readInt();
		this.mimeType=in.readString();
		this.sizeText=in.readString();
		this.dateText=in.readString();
		this.parentPath=in.readString();
		this.icon=(Integer)in.readValue(Integer.class.getClassLoader());
	}
}
