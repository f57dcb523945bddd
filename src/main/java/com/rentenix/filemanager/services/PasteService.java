/*
 * Runs a paste through the FileOperations singleton and reports on it through notification 100.
 * onCreate prepares a shared ongoing notification builder. onStartCommand reads the files,
 * destination path, mode and conflict mode from the intent, sets where tapping the notification
 * leads, and hands the work to FileOperations. Progress reaches the notification through
 * setTotalSize, then updateProgress calls that add to a running byte count, then showCompletion,
 * which turns it into a dismissable result.
 */
package com.rentenix.filemanager.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.background.FileOperations;
import com.tools.apps.filemanager.R;

import java.io.File;
import java.util.ArrayList;

import app.artwork.FormatUtils;

public class PasteService extends Service
{
    private final IBinder binder = new PasteBinder();
    private NotificationManager notificationManager;
    /**
     * Shared by every notify call so the icon, title and content intent persist between updates.
     * It is built in onCreate, which the other methods depend on having run.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The total in bytes. While it is 0, updateProgress shows a full bar.
     */
    private long totalSize = 0;
    private long bytesDone = 0;

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * Mode 1 means copy, 2 cut and 3 delete, and anything else gets a generic title. Mode 1 is
     * also the default read in onStartCommand. Non-empty errors, the names of the files that
     * failed one per line, give the title Error and are shown as the text.
     */
    public void showCompletion(int mode, String errors)
    {
        // errors must not be null. It is checked before mode, so any failure replaces the
        // mode-specific title.
        if (!errors.isEmpty())
        {
            notificationBuilder.setContentTitle(getString(R.string.error));
        }
        else if (mode == 2)
        {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.cut)));
        }
        else if (mode == 1)
        {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.copy)));
        }
        else if (mode == 3)
        {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.delete)));
        }
        else
        {
            notificationBuilder.setContentTitle(getString(R.string.operation_complete, getString(R.string.operation)));
        }
        // trim removes the trailing newline after the last failed name. No errors gives empty
        // text.
        notificationBuilder.setContentText(errors.trim());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        // It reuses ID 100, so the progress notification is replaced. setProgress(0, 0, false)
        // removes the bar.
        notificationManager.notify(100,
                notificationBuilder.setProgress(0, 0, false).build());
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }

    public class PasteBinder extends Binder {}

    @Override
    public void onCreate()
    {
        super.onCreate();

        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        
        createChannel(notificationManager);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "com.filemanager");
        builder.setSmallIcon(R.drawable.ic_status);
        builder.setContentTitle(getString(R.string.copying));
        builder.setOngoing(true);
        notificationBuilder = builder;
    }

    public void updateProgress(String increment, String text)
    {
        // An increment that does not parse counts as 0, but the text and bar are still refreshed.
        long inc = 0;
        try
        {
            inc = Long.parseLong(increment);
            Log.e("dur", inc + "");
        }
        catch (NumberFormatException ignored) {}
        bytesDone = bytesDone + inc;
        String progressText = new StringBuilder().append(text).append(" ")
                .append(FormatUtils.formatFileSize(bytesDone)).append("/")
                .append(FormatUtils.formatFileSize(totalSize)).toString();
        // Multiplying before dividing keeps integer precision. For example, bytesDone 500 of
        // totalSize 2000 gives 50000 / 2000 = 25 percent.
        notificationManager.notify(100,
        notificationBuilder.setContentText(progressText)
        .setProgress(100,
                totalSize > 0 ? (int) ((bytesDone * 100) / totalSize) : 100, false)
        .build());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            ArrayList files = intent.getParcelableArrayListExtra("files");
            String destPath = intent.getStringExtra("destPath");
            // Set on every start with a fixed request code and FLAG_UPDATE_CURRENT, so the
            // notification opens MainActivity at the latest destination path.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class)
                            .putExtra("notify", true).putExtra("path", destPath)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            // Without a destination nothing is pasted, though the content intent above is still
            // replaced.
            if (!TextUtils.isEmpty(destPath))
            {
                File destFile = new File(destPath);
                // When the extras are missing, mode defaults to 1 (copy) and conflict mode to 0.
                int mode = intent.getIntExtra("mode", 1);
                int conflictMode = intent.getIntExtra("copy_mode", 0);
                FileOperations.getInstance().paste(this, files, destFile, mode,
                        conflictMode);
            }
        }
        return START_STICKY;
    }

    /**
     * The app's notification channel, which NetworkService posts to as well.
     */
    static void createChannel(NotificationManager notificationManager)
    {
        // Notification channels exist only from API 26. On older versions the builder's channel ID
        // is ignored.
        boolean isOreoPlus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (isOreoPlus)
        {
            String channelId = "com.filemanager";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FileManager",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Calling this again with the same ID does not reset settings the user has changed, so
            // both services can call it before each post.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
