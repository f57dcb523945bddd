/*
 * Carries the name, time, size and directory flag of one zip entry in a form Android can pass
 * between components through a Parcel.
 */
package com.rentenix.filemanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.zip.ZipEntry;

public class ZipModel implements Parcelable {

	/**
	 * The platform uses this to rebuild instances from a Parcel through the protected constructor.
	 */
	public static final Creator<ZipModel> CREATOR=new Creator<ZipModel>() {
		@Override
		public ZipModel createFromParcel(Parcel source) {
			return new ZipModel(source);
		}

		@Override
		public ZipModel[] newArray(int size) {
			return new ZipModel[size];
		}
	};

	private long time;
	private long size;
	private String name;
	private boolean directory;

	/**
	 * The time, size and directory flag come from the arguments, not from the entry itself.
	 */
	public ZipModel(ZipEntry z, long time, long size, boolean directory) {
		this.directory = directory;
		name = z.getName();
		this.time = time;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	/**
	 * The entry time, which ZipListing passes in as the first long.
	 */
	public long getTime() {
		return time;
	}

	public boolean isDirectory() {
		return directory;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is directory byte, name, time, size. It must match the reads in the
	 * Parcel constructor, or fields come back in the wrong slots.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(directory?(byte)1:(byte)0);
		dest.writeString(name);
		dest.writeLong(time);
		dest.writeLong(size);
	}

	protected ZipModel(Parcel in) {
		this.directory=in.readByte()!=0;
		this.name=in.readString();
		this.time=in.readLong();
		this.size=in.readLong();
	}
}
