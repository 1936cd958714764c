/*
 * Robolectric tests of the saved-statuses tab and the swipeable viewer it opens, built on AppTest
 * helpers that create files under SAVED, launch HomeActivity, settle pending work and simulate
 * taps and flings. Each viewer test starts from openFirst, which seeds three files and taps the
 * first grid cell, so the viewer's list is a.jpg, b.mp4, c.jpg. Assertions read view visibility,
 * the VideoView's URI through its shadow, the SAVED_POSITION_LIST intent extra, the latest toast
 * and the files on disk.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.zaltelor.statusdownloader.adapter.SavedStoryAdapter;
import com.zaltelor.statusdownloader.fragment.SavedStoryFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedStatusesTest extends AppTest {

    private RecyclerView savedTab(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(2);
        settle();
        return SavedStoryFragment.INSTANCE.getView().findViewById(R.id.recyler_saved);
    }

    private SavedVideosPlayActivity openFirst() throws Exception {
        // The third arguments descend, so the grid lists a, b, c in that order (the larger value
        // first, as the newest-first test checks), and tapping position 0 opens a.jpg.
        file(SAVED, "a.jpg", 3000);
        video(SAVED, "b.mp4", 2000);
        file(SAVED, "c.jpg", 1000);
        HomeActivity home = launch();
        return tap(home, savedTab(home), 0, SavedVideosPlayActivity.class);
    }

    /**
     * Images and videos share one screen: a .jpg must show the image view and hide the video
     * layout, anything else the reverse, and a video's URI must end in the expected name.
     */
    private static void assertShows(SavedVideosPlayActivity viewer, String name) {
        boolean image = name.endsWith(".jpg");
        assertEquals(image ? View.VISIBLE : View.INVISIBLE, viewer.findViewById(R.id.savedImageView).getVisibility());
        assertEquals(image ? View.INVISIBLE : View.VISIBLE, viewer.findViewById(R.id.lnvd).getVisibility());
        if (!image) {
            VideoView video = viewer.findViewById(R.id.savedvideoView);
            assertEquals(name, Uri.parse(shadowOf(video).getVideoURIString()).getLastPathSegment());
        }
    }

    @Test
    public void savedTabListsNewestFirstAndReloadsOnResume() throws Exception {
        HomeActivity home = launch();
        RecyclerView grid = savedTab(home);
        // The txtn view is visible while the list is empty and gone once it has items.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, SavedStoryFragment.INSTANCE.getView().findViewById(R.id.txtn).getVisibility());

        file(SAVED, "old.mp4", 1000);
        file(SAVED, "new.jpg", 2000);
        // The files are created after the first load, so the pause and resume must make the tab
        // rescan the folder.
        homeController.pause().resume();
        settle();
        assertEquals(Arrays.asList("new.jpg", "old.mp4"), names(((SavedStoryAdapter) grid.getAdapter()).getPaths()));
        assertEquals(View.GONE, SavedStoryFragment.INSTANCE.getView().findViewById(R.id.txtn).getVisibility());
    }

    @Test
    public void viewerShowsImagesAndPlaysVideosWithinTheList() throws Exception {
        SavedVideosPlayActivity viewer = openFirst();
        assertShows(viewer, "a.jpg");
        // A fling from 300 to 100 moves forward one item, one from 100 to 300 moves back.
        fling(viewer, 300, 100);
        assertShows(viewer, "b.mp4");
        fling(viewer, 300, 100);
        // The second forward fling from b lands on c.jpg and the third has nowhere to go, so the
        // viewer stays on the last item.
        fling(viewer, 300, 100);
        assertShows(viewer, "c.jpg");
        fling(viewer, 100, 300);
        assertShows(viewer, "b.mp4");
    }

    @Test
    public void deleteRemovesTheFileAndShowsTheNextOrThePrevious() throws Exception {
        SavedVideosPlayActivity viewer = openFirst();
        // In this viewer fab_save deletes: a.jpg leaves the disk and the extra list, and b.mp4,
        // now at its position, is shown.
        viewer.findViewById(R.id.fab_save).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), SAVED + "a.jpg").exists());
        assertEquals(Arrays.asList("b.mp4", "c.jpg"), names(viewer.getIntent().getStringArrayListExtra("SAVED_POSITION_LIST")));
        assertShows(viewer, "b.mp4");
        assertEquals("Deleted ", ShadowToast.getTextOfLatestToast());
        // The shorter list bounds the swipes; deleting its last item shows the one before, and deleting the only one left closes the viewer.
        fling(viewer, 300, 100);
        fling(viewer, 300, 100);
        viewer.findViewById(R.id.fab_save).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), SAVED + "c.jpg").exists());
        assertShows(viewer, "b.mp4");
        viewer.findViewById(R.id.fab_save).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareAndReshareSendTheShownFile() throws Exception {
        SavedVideosPlayActivity viewer = openFirst();
        fling(viewer, 300, 100);
        // The expected path is SAVED plus the name, the same relative form the files were created
        // with.
        assertSharesAndReshares(viewer, SAVED + "b.mp4");
    }
}
