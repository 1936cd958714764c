package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;

import com.zaltelor.statusdownloader.services.StatusObserverService;

import org.junit.Test;

public class HomeActivityTest extends AppTest {

    @Test
    public void startsWithThreeTabsTheObserverAndAPermissionRequest() {
        HomeActivity home = launch();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());
        assertEquals(StatusObserverService.class.getName(),
                shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
