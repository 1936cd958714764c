/*
 * Builds the launcher's three-page pager and keeps the storage permission and the observer service
 * in step with it. onCreate hands the pager an adapter whose pages and titles come from the same
 * three positions, then either requests the permission under request code 1 or starts the
 * observer. A grant for that code recreates the activity, so onCreate runs again and this time
 * takes the branch that starts the service. The options menu mirrors the "key_auto_save"
 * preference and, when it flips the value, restarts the observer only if one was stopped.
 */
package com.zaltelor.statusdownloader;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zaltelor.statusdownloader.fragment.RecentStoryFragment;
import com.zaltelor.statusdownloader.fragment.RecentVideoFragment;
import com.zaltelor.statusdownloader.fragment.SavedStoryFragment;
import com.zaltelor.statusdownloader.services.StatusObserverService;
import com.zaltelor.statusdownloader.util.RunningServiceChecker;

/**
 * Launcher: the recent images, recent videos and saved tabs. Asks for the storage permission when it
 * is missing; with it, starts the status observer when it is not running.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Order must match the positions in getItem, since index 0 titles the images page, 1 the
     * videos page and 2 the saved page; the length also sets the page count.
     */
    private static final int[] TAB_TITLES = {R.string.tab_images, R.string.tab_videos, R.string.tab_saved};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return RecentStoryFragment.getInstance();
                } else if (position == 1) {
                    return RecentVideoFragment.getInstance();
                }
                // With getCount at three, only position 2 reaches this line.
                return SavedStoryFragment.getInstance();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tests read these titles back from the tabs as "Images", "Videos" and
                // "Saved".
                return getString(TAB_TITLES[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are populated from the adapter's page titles, so the adapter has to be set
        // first.
        tabLayout.setupWithViewPager(viewPager);

        // Request code 1 is the only code that onRequestPermissionsResult acts on. While the
        // permission is missing, the observer is not started in this pass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (!new RunningServiceChecker(this).isServiceRunning(StatusObserverService.class)) {
            ContextCompat.startForegroundService(this, new Intent(this, StatusObserverService.class));
        }
    }

    /**
     * Once storage may be read, starts again: the tabs list the folders and the observer starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result leaves this instance in place, and no service is started.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // The check mark shows the stored value, which is off when nothing has been stored yet.
        menu.findItem(R.id.auto_save).setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_auto_save", false));
        return true;
    }

    /**
     * The one option: whether the observer posts new statuses and BootReceiver starts it after boot.
     * The observer reads it when created, so a running one is started again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.auto_save) {
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The stored value is the item's new state after the flip above. apply updates the
            // in-memory preferences at once, so a service created right after reads the new value.
            editor.putBoolean("key_auto_save", item.isChecked()).apply();
            // stopService is true only when an observer was running, so a stopped observer stays
            // stopped and the change only takes effect at its next start.
            if (stopService(new Intent(this, StatusObserverService.class))) {
                ContextCompat.startForegroundService(this, new Intent(this, StatusObserverService.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
