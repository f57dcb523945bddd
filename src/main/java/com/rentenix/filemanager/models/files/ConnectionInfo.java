/*
 * Immutable, serializable value holding a remote host, port, user and password, read through
 * getters and compared by value. equals and hashCode agree, so equal infos always share a hash.
 */
package com.rentenix.filemanager.models.files;

import java.io.Serializable;

/**
 * Where and as whom a remote file is reached. Two infos are equal when all four values are.
 */
public class ConnectionInfo implements Serializable {

	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public ConnectionInfo(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConnectionInfo)) return false;
		ConnectionInfo other = (ConnectionInfo) obj;
		// Each string goes through String.valueOf, so a null field compares without throwing and
		// two null hosts count as equal.
		return port == other.port && String.valueOf(host).equals(String.valueOf(other.host))
				&& String.valueOf(user).equals(String.valueOf(other.user))
				&& String.valueOf(password).equals(String.valueOf(other.password));
	}

	@Override
	public int hashCode() {
		// Only host and port feed the hash, so infos that differ just in user or password share a
		// hash but still differ under equals.
		return String.valueOf(host).hashCode() * 31 + port;
	}
}
