/*
 * Represents a path on a remote server together with the ConnectionInfo used to reach it, so
 * bookmarks and listings can carry the connection along with the path. Children built from a
 * parent share its credentials object and join their name onto its path. The Parcel form stores
 * the credentials by Java serialization alongside the path, name and flags.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.sftp.SftpConnection;

import java.io.FileOutputStream;
import java.util.List;

public class CloudFile extends File {

	public static final Parcelable.Creator<CloudFile> CREATOR=new Parcelable.Creator<CloudFile>() {
		@Override
		public CloudFile createFromParcel(Parcel source) {
			return new CloudFile(source);
		}

		@Override
		public CloudFile[] newArray(int size) {
			return new CloudFile[size];
		}
	};

	private final ConnectionInfo credentials;
	private boolean readOnly;
	/**
	 * Starts at -1 for files built from a path, while children built from a parent set it to 0.
	 * getModified ignores it and returns 0.
	 */
	private long lastModified=-1;

	public CloudFile(String path, ConnectionInfo connectionInfo) {
		super(path);
		credentials = connectionInfo;
	}

	public CloudFile(CloudFile parent, String name, boolean dir) {
		// Avoids a double slash at the root: parent "/" with name "docs" gives "/docs", and parent
		// "/home" with "a.txt" gives "/home/a.txt".
		super(parent.path+(parent.path.equals("/")?"":"/")+name);
		credentials = parent.credentials;
		setDirectory(dir);
		lastModified = 0;
	}

	@Override
	public boolean isRemote(){
		return true;
	}

	@Override
	public boolean makeDirs(Context context) throws Exception {
		return false;
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public boolean deleteEntry(Context context) {
		return false;
	}

	@Override
	public long getModified() {
		return 0;
	}

	@Override
	public void checkExists(ResultCallback callback) {}

	@Override
	public void readPermissions(java.io.File file) {}

	@Override
	public File getParent() {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public FileOutputStream openOutputStream(Context context) {
		return null;
	}

	@Override
	public void renameTo(AppCompatActivity activity, File file, SftpConnection.ConnectCallback callback) {}

	@Override
	public void delete(AppCompatActivity activity, SftpConnection.ConnectCallback callback) {}

	@Override
	public List<File> search(boolean showHidden, SearchRequest request) throws Exception {
		throw new UnsupportedOperationException("Cloud search is not supported.");
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	public ConnectionInfo getCredentials() {
		return credentials;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(credentials);
		dest.writeByte(readOnly?(byte)1:(byte)0);
		dest.writeLong(lastModified);
		dest.writeString(path);
		dest.writeString(name);
		dest.writeByte(super.isDirectory()?(byte)1:(byte)0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected CloudFile(Parcel in) {
		this.credentials=(ConnectionInfo)in.readSerializable();
		this.readOnly=in.readByte()!=0;
		this.lastModified=in.readLong();
		this.path=in.readString();
		this.name=in.readString();
		super.setDirectory(in.readByte()!=0);
	}
}
