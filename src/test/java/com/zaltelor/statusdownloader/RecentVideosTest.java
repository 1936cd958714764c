/*
 * Covers the videos tab and its player. The tab lists only .mp4 files, newest first; a tap plays
 * the tapped one; flings step through the list and stop at both ends. Save copies the video now
 * playing under a time-stamped name, and share and reshare send its uri.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import com.zaltelor.statusdownloader.adapter.RecentStoryAdapter;
import com.zaltelor.statusdownloader.fragment.RecentVideoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class RecentVideosTest extends AppTest {
    private File first, second, third;

    private VideoStoryActivity openSecond() throws Exception {
        // Times 1000, 2000 and 3000 give the order a, b, c. photo.jpg is newer still, but it is
        // not an .mp4, so it is left out, and a tap on position 1 opens b.mp4.
        third = video(STATUSES, "c.mp4", 1000);
        second = video(STATUSES, "b.mp4", 2000);
        first = video(STATUSES, "a.mp4", 3000);
        file(STATUSES, "photo.jpg", 4000);
        HomeActivity home = launch();
        RecyclerView grid = RecentVideoFragment.INSTANCE.getView().findViewById(R.id.recyler_category);
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), names(((RecentStoryAdapter) grid.getAdapter()).getPaths()));
        return tap(home, grid, 1, VideoStoryActivity.class);
    }

    private static void assertPlaying(VideoStoryActivity player, File video) {
        VideoView view = player.findViewById(R.id.videoslide);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
    }

    @Test
    public void videosTabListsMp4NewestFirstAndPlaysTheTappedOne() throws Exception {
        assertPlaying(openSecond(), second);
    }

    @Test
    public void flingsMoveBetweenVideosWithinTheList() throws Exception {
        VideoStoryActivity player = openSecond();
        // A fling from x 300 to 100 moves to the next video, c. A second such fling at the end of
        // the list keeps c. Two flings the other way move back through b to a, and a third stays
        // at the first video.
        fling(player, 300, 100);
        assertPlaying(player, third);
        fling(player, 300, 100);
        assertPlaying(player, third);
        fling(player, 100, 300);
        fling(player, 100, 300);
        assertPlaying(player, first);
        fling(player, 100, 300);
        assertPlaying(player, first);
    }

    @Test
    public void playerSavesSharesAndResharesTheCurrentVideo() throws Exception {
        VideoStoryActivity player = openSecond();
        fling(player, 300, 100);
        String before = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        player.findViewById(R.id.fab_save).performClick();
        // ".mp4" is added to after but not to before, so a name whose stamp equals either bound
        // still passes both comparisons.
        String after = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".mp4";
        File[] saved = new File(Environment.getExternalStorageDirectory(), SAVED).listFiles();
        assertEquals(1, saved.length);
        // Named by the time of the save, month and 24-hour hour included, so no later save reuses the name.
        String name = saved[0].getName();
        assertTrue(name, name.endsWith(".mp4") && before.compareTo(name) <= 0 && name.compareTo(after) <= 0);
        // The saved bytes are c.mp4's, the video shown after the fling, not the tapped b.mp4.
        assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals("Video Saved to Gallery", ShadowToast.getTextOfLatestToast());

        assertSharesAndReshares(player, STATUSES + "c.mp4");
    }
}
