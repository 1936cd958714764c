/*
 * A started service that watches the status folder on external storage and posts a "New status"
 * notification when a file there is created, written, modified or moved in. This only happens if
 * key_auto_save was on when the service was created. onCreate reads the preference and starts a
 * FileObserver. The observer's callback switches to the main thread and calls showNotif, which
 * builds the notification through NotificationHelper on API 26+ or NotificationCompat below.
 * onStartCommand puts the service in the foreground on API 26+, and onDestroy stops the observer
 * and sends a broadcast to BootReceiver.
 */
package com.zaltelor.statusdownloader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.zaltelor.statusdownloader.HomeActivity;
import com.zaltelor.statusdownloader.StatusSource;
import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.notifications.NotificationHelper;

import java.util.Random;

public class StatusObserverService extends Service {
    private final static String STATUS_SAVER_ID = "com.example.statusdownloader";
    private NotificationManager notificationManager;
    private final static String STATUS_SAVER_NAME = "Status Saver";
    private StatusSource folderHelper;
    /**
     * Holding a strong reference matters because a FileObserver that is garbage collected stops
     * sending events. Each onCreate replaces this static field, and onDestroy stops whichever
     * observer is stored in it.
     */
    public static FileObserver fileObserver;
    /**
     * Read only once, in onCreate, so changing the preference later has no effect until the
     * service is created again.
     */
    boolean notify;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        folderHelper = new StatusSource(this);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        notify = sharedPrefs.getBoolean("key_auto_save", false);
        startWatching();
    }

    private void startWatching() {
        // The path is the external storage root joined directly to StatusSource's folder path, so
        // that folder path has to start with a separator to form a valid path.
        final String path = Environment.getExternalStorageDirectory().toString() + folderHelper.getStatusFolderPath();
        // ALL_EVENTS delivers every event type, and the check inside onEvent narrows them down.
        fileObserver = new FileObserver(path, FileObserver.ALL_EVENTS) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                // Events are compared with ==, so only single-flag event values match. None of them
                // notifies for the ".probe" file or while auto-save is off.
                // FileObserver calls onEvent on its own thread, which is why the work is posted to
                // the main looper.
                if ((event == FileObserver.CREATE || event==FileObserver.CLOSE_WRITE || event==FileObserver.MODIFY || event==FileObserver.MOVED_TO) && !(path.equals(".probe")) && notify) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showNotif();
                        }
                    });
                }
            }
        };
        fileObserver.startWatching();
    }

    /**
     * Each call posts its own notification, so several file events in a row produce several
     * notifications.
     */
    private void showNotif() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A new helper per call re-registers the channel, which does not create a second
                // channel for the same ID.
                NotificationHelper mNotificationHelper = new NotificationHelper(getBaseContext());
                Notification.Builder nb = mNotificationHelper.getStatusSaverNotify();
                // A random ID keeps each new notification from replacing the one before it.
                mNotificationHelper.getManger().notify(new Random().nextInt(), nb.build());
            } catch (Exception e) {
                // Failures are only printed, so a notification error does not propagate out of the
                // posted Runnable.
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // Flags 0 reuse an existing PendingIntent that has the same request code and
                // matching intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 121, intent, 0);
                // This builder takes no channel ID, which is enough below API 26, where channels
                // do not exist.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext())
                                                                         .setSmallIcon(R.drawable.ic_new)
                                                                         .setContentTitle("New Status")
                                                                         .setContentText("New status available refresh now!")
                                                                         .setShowWhen(true)
                                                                         .setAutoCancel(true)
                                                                         .setContentIntent(pendingIntent)
                                                                         .setVibrate(new long[]{0, 100, 100, 100});
                // Stores the manager in the shared field, so getManger returns this same instance
                // afterwards.
                notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 26 the service keeps running without a foreground notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // This uses the same channel ID as NotificationHelper. Android never raises a
                // channel's importance once registered, so both register it at the same importance.
                NotificationChannel notificationChannel = new NotificationChannel(STATUS_SAVER_ID, STATUS_SAVER_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 142, homeIntent, 0);
                // This notification has no title, only content text, and it shares the channel
                // with the new-status notifications.
                Notification notification = new NotificationCompat.Builder(this, STATUS_SAVER_ID).setCategory(Notification.CATEGORY_SERVICE).setSmallIcon(R.drawable.ic_new).setContentText("Notified when a new status is available!").setColor(ContextCompat.getColor(this, R.color.colorPrimary)).setAutoCancel(true).setOngoing(false).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH).build();
                // After startForegroundService, this call has to come quickly or the system
                // reports an error for the app; an exception thrown here is only printed.
                startForeground(170, notification);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The base Service implementation returns START_STICKY on current API levels, so the
        // system may restart the service after killing it and call this method with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lazily fetches and caches the NotificationManager; the pre-Oreo branch of showNotif also
     * fills this same field.
     */
    public NotificationManager getManger() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery, so no more notifications are posted from the observer after the
        // service ends.
        fileObserver.stopWatching();
        // An explicit broadcast addressed to BootReceiver that carries a custom action string
        // rather than a system action.
        this.sendBroadcast(new Intent(this, BootReceiver.class).setAction("com.example.statusdownloader.c002152S.c00ms.onDestroyed"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
    }
}
