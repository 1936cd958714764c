package com.zaltelor.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zaltelor.statusdownloader.fragment.RecentStoryFragment;
import com.zaltelor.statusdownloader.fragment.RecentVideoFragment;
import com.zaltelor.statusdownloader.fragment.SavedStoryFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up: a fresh external storage, load tasks run on demand, the launcher opened as the system does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String STATUSES = "/WhatsApp/Media/.Statuses/";
    protected static final String SAVED = "/StatusSaver/";
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void resetApp() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        RecentStoryFragment.INSTANCE = null;
        RecentVideoFragment.INSTANCE = null;
        SavedStoryFragment.INSTANCE = null;
    }

    /** Writes a file below external storage whose content is its name, modified at the given time. */
    protected static File file(String folder, String name, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        file.setLastModified(modified);
        return file;
    }

    /** Runs the queued load tasks and everything they post back. */
    protected void settle() {
        for (int i = 0; i < 5; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected HomeActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return home;
    }

    protected static List<String> names(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        return names;
    }

    /** Taps grid item n and opens the screen that the tap asked for. */
    protected <T extends Activity> T tap(Activity home, RecyclerView grid, int n, Class<T> screen) {
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
