package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.zaltelor.statusdownloader.fragment.RecentStoryFragment;
import com.zaltelor.statusdownloader.fragment.RecentVideoFragment;
import com.zaltelor.statusdownloader.fragment.SavedStoryFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Shared set-up: a fresh external storage, storage permission granted, load tasks run on demand, the launcher opened as the system does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String STATUSES = "/WhatsApp/Media/.Statuses/";
    protected static final String SAVED = "/StatusSaver/";
    private final PausedExecutorService executor = new PausedExecutorService();
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void resetApp() throws Exception {
        // FileProvider keeps each authority's roots for the life of the process; every test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecentStoryFragment.INSTANCE = null;
        RecentVideoFragment.INSTANCE = null;
        SavedStoryFragment.INSTANCE = null;
    }

    /** A video file that the host's media player knows how to play. */
    protected static File video(String folder, String name, long modified) throws IOException {
        File file = file(folder, name, modified);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file.getAbsoluteFile())), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /** A quick horizontal swipe across the screen's touch handler. */
    protected static void fling(Activity screen, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            screen.onTouchEvent(MotionEvent.obtain(start, start + 10 * i, actions[i], xs[i], 300, 0));
        }
    }

    /** Writes a file below external storage, a small picture for .jpg and its name for others, modified at the given time. */
    protected static File file(String folder, String name, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".jpg")) {
                ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } else {
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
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
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle();
        return homeController.get();
    }

    protected static List<String> names(List<String> paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        return names;
    }

    /** The intent that a share or reshare button put in its chooser. */
    protected static Intent shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    protected static String uri(String path) {
        return "content://com.zaltelor.statusdownloader.provider/external" + path;
    }

    /** Share sends the shown file's content uri to any app, reshare only to the messaging app. */
    protected static void assertSharesAndReshares(Activity screen, String path) {
        screen.findViewById(R.id.fab_share).performClick();
        Intent share = shared(screen);
        assertEquals(uri(path), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(null, share.getPackage());
        screen.findViewById(R.id.fab_reshare).performClick();
        Intent reshare = shared(screen);
        assertEquals(uri(path), reshare.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("com.whatsapp", reshare.getPackage());
    }

    /** Taps grid item n and opens the screen that the tap asked for. */
    protected <T extends Activity> T tap(Activity home, RecyclerView grid, int n, Class<T> screen) {
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
