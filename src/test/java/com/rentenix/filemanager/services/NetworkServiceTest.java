/*
 * Tests NetworkService against a local SFTP server started for each test. setUp starts the server
 * and binds the service, connect waits on a latch for the listener's answer, and tearDown destroys
 * the service before stopping the server. The tests cover rename and delete through the returned
 * connection, reuse of an open connection, the ongoing notification and its Disconnect action, a
 * bookmark that is saved to JSON and read back, and a wrong password.
 */
package com.rentenix.filemanager.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentenix.filemanager.models.Bookmark;
import com.rentenix.filemanager.models.files.CloudFile;
import com.rentenix.filemanager.models.files.ConnectionInfo;
import com.rentenix.filemanager.sftp.SftpConnection;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private SshServer sshd;
    private File root;
    private ServiceController<NetworkService> controller;
    private NetworkService service;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("remote");
        sshd = SshServer.setUpDefaultServer();
        // Only the loopback address, on port 0 so that a free port is picked; remote reads it back
        // with sshd.getPort.
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
        // The host key pair is generated with the EC algorithm.
        keys.setAlgorithm("EC");
        sshd.setKeyPairProvider(keys);
        // Only user tester with password secret passes.
        sshd.setPasswordAuthenticator((user, pw, s) -> "tester".equals(user) && "secret".equals(pw));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The server's file system is rooted at root, so the remote path "/" is that temporary
        // folder.
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        sshd.start();
        controller = Robolectric.buildService(NetworkService.class).create();
        // The service instance is taken from the binder that onBind returns.
        service = ((NetworkService.NetworkBinder) controller.get().onBind(new Intent())).getService();
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before the server stops.
        controller.destroy();
        sshd.stop(true);
    }

    private CloudFile remote(String password) {
        // Each call builds a new CloudFile for "/" on the server, logging in as tester with the
        // given password.
        return new CloudFile("/", new ConnectionInfo("127.0.0.1", sshd.getPort(), "tester", password));
    }

    /** Connects and returns the client, or the error when onError is reached. */
    private Object connect(CloudFile file) throws Exception {
        // result ends up holding either the client or the exception; the latch lets the test
        // thread wait for whichever callback runs.
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        service.connect(new NetworkService.ConnectionListener() {
            @Override public void onConnected(SftpConnection client) { result.set(client); done.countDown(); }
            @Override public void onError(Exception e) { result.set(e); done.countDown(); }
        }, file);
        // If neither callback runs within 30 seconds, the test fails here.
        assertTrue("no answer from connect", done.await(30, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void connectRenameDeleteAndDisconnectFromTheNotification() throws Exception {
        assertTrue(new File(root, "a.txt").createNewFile());
        CloudFile file = remote("secret");
        SftpConnection client = (SftpConnection) connect(file);
        assertTrue(client.isConnected());

        client.renameFile("/a.txt", "/b.txt");
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(new File(root, "b.txt").exists());
        client.deleteFile("/b.txt");
        // After the delete the remote root is empty.
        assertEquals(0, root.list().length);

        // The same target reuses the open connection.
        assertSame(client, connect(file));

        // The ongoing notification is posted right after the listener is told.
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);
        // The notification is posted asynchronously, so its id 1000 is polled every 20 ms for up
        // to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (nm.getNotification(1000) == null && System.currentTimeMillis() < end) Thread.sleep(20);
        Notification n = nm.getNotification(1000);
        assertNotNull("no notification", n);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Press Disconnect: its PendingIntent starts this service with its intent.
        Intent disconnect = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals(NetworkService.class.getName(), disconnect.getComponent().getClassName());
        // That intent goes to the same service instance, as the system would deliver it.
        controller.withIntent(disconnect).startCommand(0, 1);
        assertFalse(client.isConnected());
        // Disconnecting also removes the notification.
        assertNull(nm.getNotification(1000));
    }

    /** A bookmarked remote folder, saved and read back, connects again. */
    @Test
    public void aRemoteBookmarkConnectsAfterAReload() throws Exception {
        // The bookmark is turned into JSON text and parsed back, so only what survives the string
        // connects.
        JSONObject saved = new JSONObject(new Bookmark(remote("secret")).toJson().toString());
        assertTrue(connect((CloudFile) new Bookmark(saved, false).toFile()) instanceof SftpConnection);
    }

    @Test
    public void aWrongPasswordReachesOnError() throws Exception {
        // The server refuses the wrong password, so connect returns the exception from onError.
        assertTrue(connect(remote("wrong")) instanceof Exception);
    }
}
