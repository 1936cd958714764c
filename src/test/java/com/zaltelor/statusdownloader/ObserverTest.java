/*
 * Covers the observer service: its foreground notification, the New Status notification it posts
 * for new files in the status folder, and how the auto-save preference gates both that
 * notification and the start after boot. Its file observer is static, so each test that starts one
 * stops it or destroys the service. The last test drives the launcher's menu toggle and checks
 * that the running observer is stopped and started again.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zaltelor.statusdownloader.services.BootReceiver;
import com.zaltelor.statusdownloader.services.StatusObserverService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;

public class ObserverTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void autoSave(boolean on) {
        // commit writes synchronously, so a service or receiver created right afterwards reads the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_auto_save", on).commit();
    }

    private void bootWithAutoSave(boolean on) {
        autoSave(on);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void serviceGoesForegroundWithItsNotification() throws Exception {
        file(STATUSES, "old.jpg", 1000);
        // Creates the service and delivers one start command with flags 0 and start id 1.
        StatusObserverService service = Robolectric.buildService(StatusObserverService.class).create().startCommand(0, 1).get();
        // The observer is a static field, so it is stopped here to keep it from watching during
        // later tests.
        StatusObserverService.fileObserver.stopWatching();
        assertEquals(170, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Notified when a new status is available!",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
    }

    /** The New Status notification posted within the given number of 50 ms waits; each is posted under a random id, so it is found by its title. */
    private Notification newStatus(int waits) throws InterruptedException {
        // The loop makes waits + 1 checks with a 50 ms sleep after each miss: waits = 100 gives up
        // after about 5 s, and waits = 0 makes one check.
        for (int i = 0; i <= waits; i++) {
            // Runs what has been posted to the main thread, where the notification may be posted
            // from.
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification posted : shadowOf(manager).getAllNotifications()) {
                if ("New Status".equals(shadowOf(posted).getContentTitle())) return posted;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private ServiceController<StatusObserverService> startWithAutoSave(boolean on) {
        autoSave(on);
        return Robolectric.buildService(StatusObserverService.class).create().startCommand(0, 1);
    }

    @Test
    public void newFileInTheStatusFolderPostsNewStatusThatOpensHomeUntilTheServiceEnds() throws Exception {
        file(STATUSES, "old.jpg", 1000);
        ServiceController<StatusObserverService> service = startWithAutoSave(true);
        // A real file write, picked up by the running observer rather than by a direct onEvent
        // call.
        file(STATUSES, "new.jpg", 2000);
        Notification notification = newStatus(100);
        assertNotNull("no New Status notification", notification);
        assertEquals("com.example.statusdownloader", notification.getChannelId());
        // The channel must not have importance NONE, or the notification would not be shown.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel(notification.getChannelId()).getImportance());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Thread.sleep(300);
        // Once the service is destroyed, a new file must bring no notification within about a
        // second (20 waits).
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        manager.cancelAll();
        file(STATUSES, "newer.jpg", 3000);
        assertNull(newStatus(20));
    }

    @Test
    public void noNewStatusWhileAutoSaveIsOffOrForTheProbeFile() throws Exception {
        file(STATUSES, "old.jpg", 1000);
        startWithAutoSave(false);
        // onEvent is called directly, so no file needs to exist; with auto-save off nothing is
        // posted.
        StatusObserverService.fileObserver.onEvent(FileObserver.CREATE, "new.jpg");
        assertNull(newStatus(0));
        StatusObserverService.fileObserver.stopWatching();
        startWithAutoSave(true);
        // With auto-save on, an event for the ".probe" name still posts nothing.
        StatusObserverService.fileObserver.onEvent(FileObserver.CREATE, ".probe");
        assertNull(newStatus(0));
        StatusObserverService.fileObserver.stopWatching();
    }

    @Test
    public void bootStartsTheServiceOnlyWithAutoSaveOn() {
        bootWithAutoSave(false);
        // With auto-save off, the receiver starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        bootWithAutoSave(true);
        assertEquals(StatusObserverService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void optionsMenuItemShowsAndTogglesAutoSaveAndRestartsTheObserver() {
        // Permission is granted in AppTest, so launch itself starts the observer, which is the
        // first recorded start.
        autoSave(true);
        HomeActivity home = launch();
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.auto_save);
        assertTrue(item.isChecked());
        home.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_auto_save", true));
        // The running observer is started again, so that it reads the new value.
        assertEquals(StatusObserverService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // One start from launch plus one from the restart after the stop.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        // The second toggle turns the stored value back on.
        home.onOptionsItemSelected(item);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_auto_save", false));
    }
}
