/*
 * Wraps one JSch SFTP connection. setConnectionInfo stores the host, port, user and password.
 * connectAsync then opens the session and an sftp channel on a new thread and reports back through
 * ConnectCallback. deleteFile and renameFile act on that shared channel, so they need a connect to
 * have succeeded first. disconnect closes both and nulls them, so a later connect starts fresh,
 * and JSch log output goes to Logcat through SftpLogger.
 */
package com.rentenix.filemanager.sftp;

import android.util.Log;

import com.rentenix.filemanager.models.files.ConnectionInfo;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Logger;
import com.jcraft.jsch.Session;

import java.util.Hashtable;
import java.util.Properties;

public class SftpConnection {

    static void openSession(SftpConnection connection) throws Exception {
        // An existing connected session is reused, and a new one is created only when it is null
        // or has dropped.
        if (connection.session == null || !connection.session.isConnected()) {
            connection.session = connection.jsch.getSession(connection.username, connection.host, connection.port);
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            connection.session.setConfig(config);
            connection.session.setPassword(connection.password);
            connection.session.connect();
        }
    }

    private String host;
    private String username;
    private int port;
    private String password;
    private final JSch jsch;

    private ChannelSftp channel;
    private Session session;

    public SftpConnection() {
        // JSch.setLogger is static, so each new instance replaces the process-wide JSch logger.
        JSch.setLogger(new SftpLogger());
        jsch = new JSch();
    }

    public SftpConnection connectAsync(final ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both callbacks run on this worker thread, not the caller's; onConnected
                    // fires only after both the session and the channel connect.
                    openSession(SftpConnection.this);
                    Channel sftpChannel = session.openChannel("sftp");
                    // A timeout of 0 makes JSch wait without a time limit.
                    sftpChannel.connect(0);
                    channel = (ChannelSftp) sftpChannel;
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                    return;
                }
                callback.onConnected();
            }
        }).start();
        return this;
    }

    public void disconnect() {
        if (channel != null && channel.isConnected()) {
            // The channel is exited before it is disconnected, and the session is closed after it.
            channel.exit();
            channel.disconnect();
        }
        if (session != null && session.isConnected()) {
            session.disconnect();
        }
        channel = null;
        session = null;
    }

    public ConnectionInfo getConnectionInfo() {
        return new ConnectionInfo(host, port, username, password);
    }

    public boolean isConnected() {
        // Connection state is judged by the channel alone, so a live session with no channel
        // counts as disconnected.
        return channel != null && channel.isConnected();
    }


    public void deleteFile(String path) throws Exception {
        // Before a successful connect the channel is null, so this throws NullPointerException.
        channel.rm(path);
    }

    public void renameFile(String oldPath, String newPath) throws Exception {
        channel.rename(oldPath, newPath);
    }

    public SftpConnection setConnectionInfo(ConnectionInfo info) {
        this.username = info.getUser();
        this.port = info.getPort();
        this.host = info.getHost();
        this.password = info.getPassword();
        return this;
    }

    public static class SftpLogger implements Logger {

        /**
         * This maps JSch levels 0 to 4 to text prefixes. Every level is written with Log.d under
         * tag "SFTP", and an unmapped level would print "null" as its prefix.
         */
        static Hashtable<Integer, String> levelPrefixes = new Hashtable<Integer, String>();

        static {
            levelPrefixes.put(0, "DEBUG: ");
            levelPrefixes.put(1, "INFO: ");
            levelPrefixes.put(2, "WARN: ");
            levelPrefixes.put(3, "ERROR: ");
            levelPrefixes.put(4, "FATAL: ");
        }

        @Override
        public boolean isEnabled(int level) {
            // Every level is enabled, so JSch emits all its messages to this logger.
            return true;
        }

        @Override
        public void log(int level, String message) {
            Log.d("SFTP", levelPrefixes.get(level) + message);
        }
    }

    public interface ConnectCallback {
        void onError(Exception e);

        void onConnected();
    }

}
