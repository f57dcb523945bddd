package com.rentenix.filemanager.sftp;

import android.util.Log;

import com.rentenix.filemanager.models.files.ConnectionInfo;

import e.d.a.b;
import e.d.a.f0;
import e.d.a.h;
import e.d.a.s0;
import e.d.a.w;

import java.util.Hashtable;
import java.util.Properties;

public class SftpConnection {

    static void openSession(SftpConnection connection) throws Exception {
        if (connection.session == null || !connection.session.l()) {
            connection.session = connection.jsch.f(connection.host, connection.username, connection.port);
            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            connection.session.s(config);
            connection.session.t(connection.password);
            connection.session.f();
            throw null;
        }
    }

    private String host;
    private String username;
    private int port;
    private String password;
    private final w jsch;

    private h channel;
    private s0 session;

    public SftpConnection() {
        w.h(new SftpLogger());
        jsch = new w();
    }

    public SftpConnection connectAsync(final ConnectCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    openSession(SftpConnection.this);
                    b sftpChannel = session.m("sftp");
                    sftpChannel.e(0);
                    channel = (h) sftpChannel;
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
        if (channel != null && channel.q()) {
            channel.E();
            channel.g();
        }
        if (session != null && session.l()) {
            session.g();
        }
        channel = null;
        session = null;
    }

    public ConnectionInfo getConnectionInfo() {
        return new ConnectionInfo(username, port, host, password);
    }

    public boolean isConnected() {
        return channel != null && channel.q();
    }


    public void deleteFile(String path) throws Exception {
        channel.N(path);
    }

    public void renameFile(String oldPath, String newPath) throws Exception {
        channel.O(oldPath, newPath);
    }

    public SftpConnection setConnectionInfo(ConnectionInfo info) {
        this.username = info.getUsername();
        this.port = info.getPort();
        this.host = info.getHost();
        this.password = info.getPassword();
        return this;
    }

    public static class SftpLogger implements f0 {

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
            return true;
        }

        @Override
        public void a(int level, String message) {
            Log.d("SFTP", levelPrefixes.get(level) + message);
        }
    }

    public interface ConnectCallback {
        void onError(Exception e);

        void onConnected();
    }

}
