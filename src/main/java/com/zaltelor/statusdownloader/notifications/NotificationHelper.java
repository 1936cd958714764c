/*
 * Builds the "New status" notification on Android 8.0 (API 26) and later. Creating a helper
 * registers the notification channel first, so getStatusSaverNotify can then build against that
 * channel ID. getManger lazily fetches the system NotificationManager. It is used both to create
 * the channel and by callers to post the built notification.
 */
package com.zaltelor.statusdownloader.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zaltelor.statusdownloader.HomeActivity;
import com.zaltelor.statusdownloader.R;

public class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;
    private final static String STATUS_SAVER_ID = "com.example.statusdownloader";
    private final static String STATUS_SAVER_NAME = "Status Saver";
    public NotificationHelper(Context base) {
        super(base);
        // Channels exist only from API 26, so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        createChannell();
    }
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannell() {
        NotificationChannel statusSaverChannel = new NotificationChannel(STATUS_SAVER_ID, STATUS_SAVER_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        statusSaverChannel.enableLights(true);
        statusSaverChannel.enableVibration(true);
        statusSaverChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Registering a channel whose ID already exists does not add a second one, so building a
        // new helper for each notification keeps a single channel.
        getManger().createNotificationChannel(statusSaverChannel);
    }

    /**
     * Caches the service lookup in the field; createChannell already reaches it through here while
     * the constructor runs.
     */
    public NotificationManager getManger() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getStatusSaverNotify() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Tapping the notification opens HomeActivity. Request code 122 is separate from the 121
        // and 142 used in StatusObserverService.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 122, intent, 0);
        Log.d("jkf", "excute");
        // Returns an unbuilt builder, so the caller calls build() and picks the notification ID;
        // auto-cancel removes the notification once it is tapped.
        return new Notification.Builder(getBaseContext(), STATUS_SAVER_ID)
                .setSmallIcon(R.drawable.ic_new)
                .setContentTitle("New Status")
                .setContentText("New status available refresh now!")
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{0, 100, 100, 100});
    }

}
