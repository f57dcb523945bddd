/*
 * Captures a local or remote location as a bookmark that can be turned back into a File, or stored
 * as JSON and read back. Remote bookmarks keep the host, port, user and password so toFile can
 * rebuild the connection, while local ones keep only the path and a display name.
 */
package com.rentenix.filemanager.models;

import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.ConnectionInfo;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.tools.apps.filemanager.R;

import org.json.JSONObject;

public class Bookmark {

	private String name;
	private String path;
	/**
	 * Only the two constructors that take an icon replace this default.
	 */
	private int icon=R.drawable.ic_folder_light;
	private boolean checked=false;
	private int port;
	private String password;
	private String user;
	private String host;
	private boolean remote;

	public Bookmark(File file) {
		path = file.getPath();
		// A remote file must be a CloudFile, or the cast below fails. Remote bookmarks leave name
		// null, and local ones take the last path segment as their name.
		if (file.isRemote()) {
			remote = true;
			ConnectionInfo connectionInfo = ((CloudFile) file).getCredentials();
			host = connectionInfo.getHost();
			port = connectionInfo.getPort();
			user=connectionInfo.getUser();
			password=connectionInfo.getPassword();
		} else name =new java.io.File(path).getName();
	}

	public Bookmark(String path, String name, int slot, int icon, boolean checked) {
		this.path = path;
		this.name =name;
		this.icon=icon;
		this.checked = checked;
	}

	public Bookmark(LocalFile file, int slot, boolean checked) {
		this.path = file.getPath();
		this.name =file.getName();
		this.checked = checked;
	}

	public Bookmark(String path, String name, int slot, int icon) {
		this(path, name, slot, icon, false);
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public File toFile() {
		return remote ? new CloudFile(path, new ConnectionInfo(host, port, user, password)) : new LocalFile(path);
	}

	/**
	 * Writes the fields that the JSON constructor reads, with the password under the key "pass".
	 * The checked state and the icon are not stored. If a put fails, the error is only printed and
	 * the partly filled object is returned.
	 */
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("path", path);
			object.put("name", name);
			object.put("remote", remote);
			if (remote) {
				object.put("host", host);
				object.put("port", port);
				object.put("user", user);
				object.put("pass", password);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Mirrors toJson: optString and optInt give empty strings and zero for missing keys, the
	 * checked state comes from the caller, and the icon keeps its default.
	 */
	public Bookmark(JSONObject object, boolean checked) {
		this.path = object.optString("path");
		if (object.optBoolean("remote")) {
			remote = true;
			host = object.optString("host");
			port = object.optInt("port");
			user = object.optString("user");
			password = object.optString("pass");
		} else name = object.optString("name");
		this.checked = checked;
	}
}
