/*
 * Walks the launcher through a denied and then a granted storage permission. The test checks the
 * three tab titles, that no service starts while the permission is missing, and that a grant
 * recreates the screen and starts the observer.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;

import com.zaltelor.statusdownloader.services.StatusObserverService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTest {

    @Test
    public void startsWithThreeTabsAsksForStorageAndStartsTheObserverOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied, so onCreate takes the request branch instead of starting the service.
        shadowOf(app).denyPermissions(storage);
        HomeActivity home = launch();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // A denied result under code 1 must leave the same instance in the controller and start
        // nothing.
        home.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertSame(home, homeController.get());
        assertNull(shadowOf(app).getNextStartedService());

        // onCreate checks the permission again after the recreate, so the shadow grant must come
        // before the granted result.
        shadowOf(app).grantPermissions(storage);
        home.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // recreate swaps a new instance into the controller, and its onCreate started the
        // observer.
        assertNotSame(home, homeController.get());
        assertEquals(StatusObserverService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
