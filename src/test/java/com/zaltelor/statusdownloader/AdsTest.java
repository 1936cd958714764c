/*
 * Opens each of the three viewers directly with a one-file list and checks that the ads container
 * holds one child when unpaid and none when paid. It also checks that share sends the file's
 * content uri. It then counts the "Ads" log lines starting with "banner" across the three viewers.
 */
package com.zaltelor.statusdownloader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsTest extends AppTest {

    /** Opens each viewer on one file as its tab does, checks its ads, shares and leaves it. */
    private void checkViewers(int adViews) throws Exception {
        // Each row holds the intent-key prefix, the folder and the file name; the keys become
        // prefix + "_POSITION" and prefix + "_POSITION_LIST".
        String[][] viewers = {{"IMAGE", STATUSES, "a.jpg"}, {"VIDEO", STATUSES, "b.mp4"}, {"SAVED", SAVED, "c.mp4"}};
        // Indexed in step with the rows above, so row i opens screens.get(i).
        List<Class<? extends Activity>> screens = List.of(RecentImageStoryActivity.class, VideoStoryActivity.class, SavedVideosPlayActivity.class);
        for (int i = 0; i < 3; i++) {
            String[] viewer = viewers[i];
            // video() also registers media info for the file, so a viewer that plays it finds it
            // playable. The .jpg is still written as a picture by file().
            ArrayList<String> paths = new ArrayList<>(Collections.singletonList(video(viewer[1], viewer[2], 1000).getAbsolutePath()));
            Intent intent = new Intent().putExtra(viewer[0] + "_POSITION", 0).putExtra(viewer[0] + "_POSITION_LIST", paths);
            Activity screen = Robolectric.buildActivity(screens.get(i), intent).setup().pause().get();
            assertEquals(adViews, ((ViewGroup) screen.findViewById(R.id.ads)).getChildCount());
            screen.findViewById(R.id.fab_share).performClick();
            assertEquals(uri(viewer[1] + viewer[2]), shared(screen).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        // One banner log per viewer: 3 lines for the unpaid run, 0 for the paid one.
        assertEquals(3 * adViews, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("banner")).count());
    }

    @Test
    public void unpaidViewersAskForTheBanner() throws Exception {
        checkViewers(1);
    }

    @Test
    public void paidViewersEmptyTheAdsContainer() throws Exception {
        // AppRater reads "false" when nothing is stored, so only this explicit "true" makes the
        // viewers paid. commit writes it before any viewer is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("isPurchased", "true").commit();
        checkViewers(0);
    }
}
