/*
 * Serves as the abstract base for local and remote file entries. It holds the path, display name,
 * lazily read permissions and a directory flag, and leaves storage-specific work such as size,
 * deletion, renaming and searching to subclasses. The shared helpers build on those abstract
 * methods: getExtension and getMimeType depend on isFolder, getPermissions calls readPermissions
 * on first use, and getSizeDescription walks the local tree through java.io.File. Two entries are
 * equal when their paths match.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.FileIcons;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.tools.apps.filemanager.R;

import app.artwork.items.BaseItem;
import app.artwork.AmazeFileUtils;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.List;

public abstract class File extends BaseItem implements Parcelable {

	protected String path;
	protected String name;
	protected String permissions;
	protected boolean directory=false;

	public File(){}

	public abstract long getSize();

	public abstract boolean deleteEntry(Context context);

	public abstract long getModified();

	public abstract void checkExists(ResultCallback callback);

	public abstract void readPermissions(java.io.File file);

	public abstract File getParent();

	public abstract boolean exists();

	public abstract FileOutputStream openOutputStream(Context context);

	public abstract void renameTo(AppCompatActivity activity, File file, SftpConnection.ConnectCallback callback);

	public abstract void delete(AppCompatActivity activity, SftpConnection.ConnectCallback callback);

	public abstract List<File> search(boolean showHidden, SearchRequest request) throws Exception;

	public abstract boolean isRemote();

	public abstract boolean makeDirs(Context context) throws Exception;

	public abstract boolean isFolder();

	public File(String path){
		this.path = path;
		// The name is the last path segment, so "/sdcard/Music/song.mp3" gets "song.mp3".
		this.name = new java.io.File(path).getName();
	}

	public final boolean isWritable() {
		// Below KitKat this reports false without checking. Otherwise it asks java.io.File about
		// the same path, even for remote subclasses.
		if (AmazeFileUtils.isAtLeastKitKat()) return getFile().canWrite();
		return false;
	}

	public void setName(String name){
		this.name=name;
	}

	public void setPath(String path){
		this.path=path;
	}

	public void setDirectory(boolean directory){
		this.directory=directory;
	}

	public boolean isDirectory(){
		return directory;
	}

	public final java.io.File getFile(){
		return new java.io.File(path);
	}

	private String formatSize(long size){
		if (size <= 0) return "0 B";
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// The unit index is the whole part of the size's logarithm in base 1024. For example, 1536
		// gives about 1.06, so the index is 1, and 1536/1024 prints as "1.5 KB".
		int index=(int) (Math.log10(size) / Math.log10(1024));

		DecimalFormat format = new DecimalFormat("#,##0.#");
		return format.format(size / Math.pow(1024, index)) + " " + units[index];
	}

	public File(String path, String name){
		this.path = path;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
        return (obj instanceof File) && ((File) obj).path.equals(this.path);
	}

	public final String getExtension(){
		return isFolder()?"":FileIcons.getExtension(name);
	}

	public final String getMimeType() {
		return FileIcons.getMimeType(getExtension());
	}

	public String getName() {
		return name;
	}

	public final String getBaseName(){
		if (isFolder()) {
			return name;
		} else {
			String base=name;
			// Names that start with a dot, such as ".bashrc" or ".notes.txt", come back whole.
			if(base.startsWith(".")) return base;
			//Remove extension
			int index=base.substring(1).lastIndexOf('.');
			if(index!=-1){
				base=base.substring(0, index+1);
			}
			return base;
		}
	}

	public final String getPath() {
		return path;
	}

	public String getPermissions() {
		// Computed on first use. If readPermissions leaves it null, every call recomputes and
		// still returns null.
		if(permissions==null) readPermissions(getFile());
		return permissions;
	}


	protected final void scanMedia(Context context, File file){
		// Only image, audio and video MIME types, plus the ogg extension, reach the media scanner;
		// everything else returns at once.
		if ((!file.getMimeType().startsWith("image/")) && (!file.getMimeType().startsWith("audio/")) && (!file.getMimeType().startsWith("video/")) && (!file.getExtension().equals("ogg"))) return;
		Log.i("Scanner", "Scanning " + file.path);
		MediaScannerConnection.scanFile(context, new String[] {file.path},
				null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("Scanner", "Scanned " + path + ":");
						Log.i("Scanner", "-> uri=" + uri);
					}
				});
	}

	/**
	 * With countDirs set, this counts only directories, at every depth. Otherwise it counts files,
	 * or sums their lengths when computeSize is set. listFiles returns null for unreadable paths
	 * and non-directories, and those count as zero.
	 */
	private long countEntries(java.io.File file, boolean countDirs, boolean computeSize){
		java.io.File[] files=file.listFiles();
		if (files == null) return 0;
		long count = 0;
		for (java.io.File f : files) {
			if (f.isDirectory()) {
				if (countDirs) count += 1;
				count += countEntries(f, countDirs, computeSize);
			} else if (!countDirs) {
				if (computeSize) count += f.length();
				else count += 1;
			}
		}
		return count;
	}

	public final String getSizeDescription(Context context){
		String fileCount;
		if (isFolder()) {
			// Each of the three figures walks the whole tree again, so one call reads a folder's
			// tree three times.
			fileCount = context.getString(R.string.x_files, countEntries(getFile(), false, false)) +
					", " + context.getString(R.string.x_dirs, countEntries(getFile(), true, false)) +
					", " + formatSize(countEntries(getFile(), false, true));
		}else fileCount = formatSize(getSize());
		return fileCount;
	}

	/**
	 * Reports a boolean outcome, or the exception that stopped the check.
	 */
	public interface ResultCallback {
		void onResult(boolean b);
		void onError(Exception e);
	}

	/**
	 * Told whether a file exists (onResult(true) when it does), or why that could not be found out.
	 */
	public interface ExistsCallback extends ResultCallback {
	}
}
