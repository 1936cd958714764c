/*
 * Shows one item at a time from a list of saved media paths, starting at the "SAVED_POSITION"
 * extra. Names ending in ".jpg" go to an image view and anything else to a VideoView. Horizontal
 * flings move savedPosition through the list, and a floating menu offers delete, share and reshare
 * on the item at savedPosition. savedPosition and lengths are the shared state: showMedia, the
 * swipe handlers and deleteVideo all read or update them. Ads follow a stored purchase preference,
 * and onPause tries to show an interstitial.
 */
package com.zaltelor.statusdownloader;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zaltelor.statusdownloader.rate.AppRater;

import java.io.File;
import java.util.ArrayList;

public class SavedVideosPlayActivity extends AppCompatActivity {

    private FloatingActionButton fabOpen, fab_delete, fab_share, fab_reshare;
    private Animation fabOpenAni, fabCloseani, fabRotateForword, fabRotateBackword;
    private boolean isOpen = false;
    private VideoView videoView;
    private MediaController mediaController;
    private MediaPlayer mediaPlayer;
    /**
     * Paths of the saved items; deleteVideo removes entries, so indexes shift as items are
     * deleted.
     */
    private ArrayList<String> savedPaths;
    private ImageView savedImageView;
    private ImageView savedImageShareView;
    private ImageView imageDownloadView;
    private LinearLayout imageLayout;
    private LinearLayout videoLayout;
    private File currentFile;
    /**
     * Index into savedPaths of the item on screen; swipes and deleteVideo update it, and the
     * action buttons read it at click time.
     */
    private int savedPosition;
    private GestureDetector gestureDetector;
    private int lengths;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private LinearLayout linearLayout;


    @NonNull
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_saved_videos_play);
            // Keeps the screen on while this window is visible, so a screen timeout does not
            // interrupt playback.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // A missing key yields 0, the first item.
            savedPosition = bundle.getInt("SAVED_POSITION");
            savedPaths = intent.getStringArrayListExtra("SAVED_POSITION_LIST");
            // lengths follows the list's size as deleteVideo shortens it, and only onLeftSwipe reads it.
            lengths = savedPaths.size();
            gestureDetector = new GestureDetector(this, new SwipeGestureDetector());

            videoView = findViewById(R.id.savedvideoView);
            savedImageView = findViewById(R.id.savedImageView);
            linearLayout = findViewById(R.id.ads);

            fabOpen = findViewById(R.id.fab);
            // The delete action is bound to the view whose id is fab_save.
            fab_delete = findViewById(R.id.fab_save);
            fab_share = findViewById(R.id.fab_share);
            fab_reshare = findViewById(R.id.fab_reshare);
            fabOpenAni = AnimationUtils.loadAnimation(this, R.anim.fab_open);
            fabCloseani = AnimationUtils.loadAnimation(this, R.anim.fab_close);
            fabRotateForword = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
            fabRotateBackword = AnimationUtils.loadAnimation(this, R.anim.rotate_backword);

            mediaController = new MediaController(this);
            videoLayout = findViewById(R.id.lnvd);
            // This player is never given a source; its only other use is release() in the image
            // branch of showMedia.
            mediaPlayer = new MediaPlayer();

        } catch (Throwable e) {
            e.printStackTrace();
        }


        // Runs after the try, so the first item is shown at the position read from the extra.
        showMedia(savedPosition);


        String isRemoveAd = AppRater.getStringPreference(this, "isPurchased");
        if (isRemoveAd.contains("false")) {
            initTheAdd();
        } else {
            removeallview(linearLayout, mAdView);
        }


        fabOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabAnimation();
            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so the action follows whatever item the swipes
                // have reached.
                shareVideo(savedPosition);
                fabAnimation();
            }
        });

        fab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu collapses before the delete runs, so it collapses even when deletion
                // fails.
                fabAnimation();
                deleteVideo(savedPosition);
            }
        });

        fab_reshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reshare(savedPosition);
            }
        });

    }

    /**
     * Sends the item at the given index, limited with setPackage to a package chosen from the
     * status folder path that StatusSource reports. An unmatched path leaves the name empty. Any
     * failure, including a FileProvider path error, shows a toast instead of a stack trace.
     */
    private void reshare(int savedPosition) {
        try {
            String packageName="";
            StatusSource statusSource=new StatusSource(this);
            if(statusSource.getStatusFolderPath().contains("/WhatsApp/Media/.Statuses/"))
            {
                packageName="com.whatsapp";
            }
            else if(statusSource.getStatusFolderPath().contains("/WhatsApp Business/Media/.Statuses/"))
            {
                packageName="com.whatsapp.w4b";
            }
            currentFile = new File(savedPaths.get(savedPosition));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri uri = FileProvider.getUriForFile(SavedVideosPlayActivity.this, getApplicationContext().getPackageName() + ".provider", currentFile);
                    share.setType(currentFile.getName().endsWith(".jpg") ? "image/*" : "video/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setPackage(packageName);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share Video"));
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType(currentFile.getName().endsWith(".jpg") ? "image/*" : "video/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currentFile));
                    share.setPackage(packageName);
                    startActivity(Intent.createChooser(share, "Share Video"));
                }

        } catch (Throwable e) {
            Toast.makeText(this, "Your Divice Not Support this Action", Toast.LENGTH_SHORT).show();
        }
    }

    private void fabAnimation() {
        if (isOpen) {
            fabOpen.startAnimation(fabRotateBackword);
            fab_delete.startAnimation(fabCloseani);
            fab_share.startAnimation(fabCloseani);
            fab_reshare.startAnimation(fabCloseani);
            fab_delete.setClickable(false);
            fab_share.setClickable(false);
            fab_reshare.setClickable(false);
            isOpen = false;
        } else {
            fabOpen.startAnimation(fabRotateForword);
            fab_delete.startAnimation(fabOpenAni);
            fab_share.startAnimation(fabOpenAni);
            fab_reshare.startAnimation(fabOpenAni);
            fab_delete.setClickable(true);
            fab_share.setClickable(true);
            fab_reshare.setClickable(true);
            isOpen = true;
        }
    }


    private void removeallview(final ViewGroup viewGroup, AdView adView) {
        viewGroup.removeView(adView);
        viewGroup.removeAllViews();
    }

    private void initTheAdd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        MobileAds.initialize(this, "YOUR_AD_UNIT_ID");
        AdRequest adRequest_inter = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest_inter);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

    }

    private void showInterstitialAd() {
        try {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as reshare but without setPackage, so the chooser lists every app that accepts the
     * chosen MIME type.
     */
    private void shareVideo(int savedPosition) {
        try {
            currentFile = new File(savedPaths.get(savedPosition));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(SavedVideosPlayActivity.this, getApplicationContext().getPackageName() + ".provider", currentFile);
                share.setType(currentFile.getName().endsWith(".jpg") ? "image/*" : "video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Video"));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType(currentFile.getName().endsWith(".jpg") ? "image/*" : "video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currentFile));
                startActivity(Intent.createChooser(share, "Share Video"));
            }

        } catch (Throwable e) {
            Toast.makeText(this, "Your Divice Not Support this Action", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * After removal, the same index names the next item, and showMedia displays it. If the last
     * item was deleted, the one before it is shown, and with none left the viewer closes.
     */
    private void deleteVideo(int savedPosition) {
        try {

            currentFile = new File(savedPaths.get(savedPosition));
            // delete() returns false when the file could not be removed; the list and the position
            // are then left as they were.
            if (!currentFile.delete()) {
                Toast.makeText(this, "Not Deleted", Toast.LENGTH_SHORT).show();
                return;
            }
            savedPaths.remove(savedPosition);
            lengths = savedPaths.size();
            // Example with 3 items: deleting index 2 leaves size 2, which equals the index, so
            // both the parameter and the field drop to 1. Deleting index 1 instead leaves the
            // index at 1, which now names the item that was at 2.
            if (savedPosition == lengths) {
                this.savedPosition = --savedPosition;
            }
            // finish() does not end this method. With one item deleted, the position has become
            // -1, the broadcast still runs, and showMedia(-1) fails inside its own catch.
            if (lengths == 0) {
                finish();
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
            showMedia(savedPosition);
            Toast.makeText(this, "Deleted ", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a Runnable and runs it at once on the calling thread, so it behaves like inline code.
     * The image branch hides the video layout, stops playback and releases the player before
     * showing the picture. The video branch clears the bitmap, loads the URI, starts playback and
     * attaches the controller.
     */
    private void showMedia(final int position) {

        final Runnable r = new Runnable() {
            @Override
            public void run() {

                try {
                    currentFile = new File(savedPaths.get(position));

                    if (currentFile.getName().endsWith(".jpg")) {
                        videoLayout.setVisibility(View.INVISIBLE);
                        savedImageView.startAnimation(AnimationUtils.loadAnimation(SavedVideosPlayActivity.this, R.anim.fade_in));
                        savedImageView.setVisibility(View.VISIBLE);
                        mediaController.hide();
                        mediaPlayer.release();
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        final Uri uri = Uri.fromFile(currentFile.getAbsoluteFile());
                        savedImageView.setImageURI(uri);
                    } else {
                        savedImageView.setImageBitmap(null);
                        savedImageView.setVisibility(View.INVISIBLE);
                        videoLayout.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.VISIBLE);
                        final Uri uri = Uri.fromFile(currentFile.getAbsoluteFile());
                        videoView.setVideoURI(uri);
                        videoView.start();
                        // The same controller is reattached on each video shown.
                        videoView.setMediaController(mediaController);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        r.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch goes to the gesture detector first; events it does not consume get the
        // default handling.
        if (gestureDetector.onTouchEvent(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

    /**
     * Classifies a fling as a horizontal swipe. Vertical drift above 200 px rejects it, and it
     * needs more than 120 px of horizontal travel and a horizontal speed above 200 px/s. diff is
     * start X minus end X, so a finger moving from x=500 to x=300 gives 200, a left swipe to the
     * next item. onFling always returns false.
     */
    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {

                float diffAbs = Math.abs(e1.getY() - e2.getY());
                float diff = e1.getX() - e2.getX();
                if (diffAbs > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftSwipe();
                } else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightSwipe();
                }

            } catch (Exception e) {
                // Exceptions while reading the events are logged instead of thrown.
                Log.e("savevideos play", "Error on gestures");
            }
            return false;
        }
    }

    private void onLeftSwipe() {

        // At the last item a left swipe does nothing. The bound is the list's current size.
        if (savedPosition == lengths - 1) {

        } else {
            savedPosition = savedPosition + 1;
            showMedia(savedPosition);
        }
    }

    /**
     * At the first item the same item is shown again, which reloads a video from its start;
     * otherwise the previous item is shown.
     */
    private void onRightSwipe() {
        if (savedPosition == 0) {
            savedPosition = 0;
            showMedia(savedPosition);
        } else {
            savedPosition = savedPosition - 1;
            showMedia(savedPosition);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Calls show() directly and then again through showInterstitialAd. When ads are off,
     * mInterstitialAd is null, and the resulting exception is absorbed by the catch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            mInterstitialAd.show();
            showInterstitialAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        // finish() already closes the activity, and super.onBackPressed() then runs its default
        // back handling on the finishing activity.
        super.onBackPressed();
    }

}
