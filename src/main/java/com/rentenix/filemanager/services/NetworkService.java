/*
 * Keeps one SFTP connection open for bound clients and shows an ongoing notification while it is
 * connected. connect reuses the current connection when it is already connected to the same
 * credentials. Otherwise it configures the connection and connects asynchronously, and on success
 * it reports to the listener and posts notification 1000. The notification's disconnect action
 * starts this service again with the DISCONNECT_SFTP action. onStartCommand then closes the
 * connection, removes the notification and broadcasts the same action.
 */
package com.rentenix.filemanager.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.sftp.SftpConnection;
import com.rentenix.filemanager.models.files.CloudFile;
import com.tools.apps.filemanager.R;

public class NetworkService extends Service
{
    /**
     * The one connection shared by every connect call. It is null until the first connect, and
     * again after a disconnect action or onDestroy.
     */
    private SftpConnection client;
    private final IBinder binder = new NetworkBinder();

    public class NetworkBinder extends Binder
    {
        public NetworkService getService()
        {
            return NetworkService.this;
        }
    }

    public interface ConnectionListener
    {
        void onConnected(SftpConnection client);
        void onError(Exception e);
    }

    public void connect(ConnectionListener listener, CloudFile file)
    {
        // Three cases: with no client a new one is built; a connected client is reused or closed;
        // an existing but unconnected client object is kept and reconfigured below.
        if (client == null)
        {
            client = new SftpConnection();
        }
        else if (client.isConnected())
        {
            // Reuse the open connection when it already targets the same server
            if (client.getConnectionInfo().equals(file.getCredentials()))
            {
                listener.onConnected(client);
                return;
            }
            else client.disconnect();
        }
        // Reached for a new client, a closed mismatched one, or an idle one, so the credentials
        // are always set before connecting.
        client.setConnectionInfo(file.getCredentials());
        client.connectAsync(new SftpConnection.ConnectCallback()
        {
            @Override
            public void onError(Exception e)
            {
                listener.onError(e);
            }

            @Override
            public void onConnected()
            {
                listener.onConnected(client);

                NetworkService service = NetworkService.this;

                NotificationManager notificationManager = (NotificationManager)
                        service.getSystemService(Context.NOTIFICATION_SERVICE);

                // With a fixed request code and FLAG_UPDATE_CURRENT, a later connection overwrites
                // the extras, so tapping the notification opens MainActivity with the most
                // recently connected file.
                PendingIntent intent = PendingIntent.getActivity(service, 2000, new Intent(service, MainActivity.class).putExtra("remote", file),
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The channel must exist on Android 8+ before the notification is posted.
                PasteService.createChannel(notificationManager);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "com.filemanager").setSmallIcon(R.drawable.ic_status)
                        .setContentTitle(service.getString(R.string.cabinet_sftp)).setContentText(service.getString(R.string.connection_notification_content,
                                file.getCredentials().getHost(), file.getCredentials().getPort())).setContentIntent(intent).setOngoing(true);

                // This action leads back into onStartCommand, which checks for the same action
                // string.
                PendingIntent disconnect = PendingIntent.getService(service, 3000,
                        new Intent(service, NetworkService.class).setAction("com.example.filemanager.services.DISCONNECT_SFTP"), PendingIntent.FLAG_UPDATE_CURRENT);

                builder.addAction(R.drawable.ic_close_white, service.getString(R.string.disconnect), disconnect);

                // onStartCommand cancels this same ID, 1000.
                notificationManager.notify(1000, builder.build());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onDestroy()
    {
        // The check is needed because connect may never have run.
        if (client != null)
        {
            client.disconnect();
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Only the disconnect action does any work. Any other start, or a null intent after a
        // sticky restart, just keeps the service running.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.example.filemanager.services.DISCONNECT_SFTP"))
        {
            if (client != null)
            {
                if (client.isConnected())
                {
                    client.disconnect();
                }
                // Cleared even when not connected, so the next connect builds a fresh
                // SftpConnection.
                client = null;
            }
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1000);
            sendBroadcast(new Intent("com.example.filemanager.services.DISCONNECT_SFTP"));
        }
        return START_STICKY;
    }
}
