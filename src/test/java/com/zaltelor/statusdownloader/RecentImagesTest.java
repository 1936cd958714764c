/*
 * Covers the images tab: which files it lists and in what order, the empty text, and the viewer's
 * save, share and reshare. It also checks that the business edition's folder is used only while
 * the regular folder is missing.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltelor.statusdownloader.adapter.RecentStoryAdapter;
import com.zaltelor.statusdownloader.fragment.RecentStoryFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class RecentImagesTest extends AppTest {

    private RecyclerView grid(HomeActivity home) {
        // The fragment is reached through its static INSTANCE, which AppTest clears before each
        // test so that each launch makes a new one.
        return RecentStoryFragment.INSTANCE.getView().findViewById(R.id.recyler_category);
    }

    private View emptyText() {
        return RecentStoryFragment.INSTANCE.getView().findViewById(R.id.txtn);
    }

    @Test
    public void listsTheJpgFilesNewestFirst() throws Exception {
        // Times 1000, 3000 and 2000: the .mp4 is left out and the two .jpg files are listed by
        // time, newest (3000) first.
        file(STATUSES, "old.jpg", 1000);
        file(STATUSES, "new.jpg", 3000);
        file(STATUSES, "clip.mp4", 2000);
        RecyclerView grid = grid(launch());
        assertEquals(Arrays.asList("new.jpg", "old.jpg"), names(((RecentStoryAdapter) grid.getAdapter()).getPaths()));
        assertEquals(View.GONE, emptyText().getVisibility());
    }

    @Test
    public void showsTheEmptyTextWithoutImagesOrWithoutTheFolder() throws Exception {
        // With no status folder at all, the list is empty and the text is shown.
        launch();
        assertEquals(View.VISIBLE, emptyText().getVisibility());
        file(STATUSES, "clip.mp4", 2000);
        // A second launch with a folder holding only a video still lists nothing.
        RecyclerView grid = grid(launch());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyText().getVisibility());
    }

    @Test
    public void viewerSavesSharesAndResharesTheShownPage() throws Exception {
        file(STATUSES, "old.jpg", 1000);
        File shown = file(STATUSES, "new.jpg", 3000);
        HomeActivity home = launch();
        // Position 1 is old.jpg under the newest-first order; moving the pager to 0 shows new.jpg,
        // which is the file saved and shared below.
        RecentImageStoryActivity viewer = tap(home, grid(home), 1, RecentImageStoryActivity.class);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);

        viewer.findViewById(R.id.fab_save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), SAVED).listFiles();
        assertEquals(1, saved.length);
        // The saved file must be a byte-for-byte copy of the shown file.
        assertArrayEquals(Files.readAllBytes(shown.toPath()), Files.readAllBytes(saved[0].toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to pick up the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());

        assertSharesAndReshares(viewer, STATUSES + "new.jpg");
    }

    @Test
    public void businessEditionFolderIsUsedOnlyWhenTheRegularOneIsMissing() throws Exception {
        String business = "/WhatsApp Business/Media/.Statuses/";
        file(business, "b.jpg", 1000);
        HomeActivity home = launch();
        // Only the business folder exists, so its path is chosen, and reshare targets that
        // edition's package.
        assertEquals(business, new StatusSource(home).getStatusFolderPath());
        RecentImageStoryActivity viewer = tap(home, grid(home), 0, RecentImageStoryActivity.class);
        viewer.findViewById(R.id.fab_reshare).performClick();
        assertEquals("com.whatsapp.w4b", shared(viewer).getPackage());

        // An empty regular folder is enough to switch back, since only its existence is checked.
        new File(Environment.getExternalStorageDirectory(), STATUSES).mkdirs();
        assertEquals(STATUSES, new StatusSource(home).getStatusFolderPath());
    }
}
