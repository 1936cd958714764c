/*
 * Plays a list of video files one at a time, starting at the index passed in the launching intent,
 * and lets the user swipe between them and save, share or reshare the one on screen. onCreate
 * reads the index and path list, wires the floating buttons and starts playback through playVideo.
 * Touches reach onTouchEvent, then the inner gesture listener, which calls onLeftSwipe or
 * onRightSwipe to move currentPosition within 0 to lengths-1. currentPosition is shared state:
 * each button handler reads it at click time, so it acts on the video then playing. Banner and
 * interstitial ads load only when the purchase preference contains "false".
 */
package com.zaltelor.statusdownloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * Playback state lives in fields because swipe callbacks and button listeners run long after
 * onCreate returns.
 */
public class VideoStoryActivity extends AppCompatActivity  {
    private VideoView videoView;
    /**
     * Kept apart from the VideoView; playVideo feeds it the same URI, and onBackPressed and
     * onDestroy release it.
     */
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private GestureDetector gestureDetector;
    /**
     * lengths caches videoPaths.size() from onCreate and is the upper bound onLeftSwipe checks
     * against.
     */
    private int currentPosition,lengths;
    /**
     * Paths come from the "VIDEO_POSITION_LIST" extra and are indexed by currentPosition.
     */
    private ArrayList<String> videoPaths;
    /**
     * Overwritten by playVideo, shareVideo and reshare, so it holds whichever file was touched
     * last.
     */
    private File videoFile;
    private ImageView thumbnailSv,thumbnailSd;
    private FloatingActionButton fabOpen,fab_save,fab_share,fab_reshare;
    private Animation fabOpenAni,fabCloseani,fabRotateForword,fabRotateBackword;
    /**
     * True while the save, share and reshare buttons are shown; only fabAnimation flips it.
     */
    private boolean isOpen = false;
    private AdView mAdView;
    private LinearLayout linearLayout;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A Throwable anywhere in setup is printed and swallowed, leaving the activity with
        // whatever was set up before the failure.
        try {
            setContentView(R.layout.activity_video__story);
            gestureDetector = new GestureDetector(this, new SwipeGestureDetector());

            Intent videoIntent = getIntent();
            // requireNonNull throws if the intent carries no extras; if extras exist but lack the
            // key, getInt yields 0.
            currentPosition = Objects.requireNonNull(videoIntent.getExtras()).getInt("VIDEO_POSITION");
            videoPaths = videoIntent.getStringArrayListExtra("VIDEO_POSITION_LIST");

            fabOpen = findViewById(R.id.fab);
            fab_save = findViewById(R.id.fab_save);
            fab_share = findViewById(R.id.fab_share);
            fab_reshare=findViewById(R.id.fab_reshare);
            fabOpenAni = AnimationUtils.loadAnimation(this,R.anim.fab_open);
            fabCloseani = AnimationUtils.loadAnimation(this,R.anim.fab_close);
            fabRotateForword = AnimationUtils.loadAnimation(this,R.anim.rotate_forward);
            fabRotateBackword = AnimationUtils.loadAnimation(this,R.anim.rotate_backword);

            // Add an Adds Space
            linearLayout = findViewById(R.id.ads);

            //Video Player
            mediaPlayer = new MediaPlayer();
            mediaController = new MediaController(this);

            videoView = findViewById(R.id.videoslide);
            // Must be set before any swipe; if the list extra was missing, size() throws and the
            // catch below ends setup here.
            lengths = videoPaths.size();
            playVideo(currentPosition);

            // Check tha app is purches or not ...
            if(AppRater.getStringPreference(this, "isPurchased").contains("false")){
                //Loade The Adds ....
                initTheAdd();
            }else {
                //Remove All unessarory
                removeallview(linearLayout,mAdView);
            }

            // The main button only toggles the menu; the other three run their action on
            // currentPosition, then collapse the menu.
            fabOpen.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {fabAnimation();
                }
            });

            fab_share.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                shareVideo(currentPosition);
                fabAnimation();
                }
            });

            fab_save.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                saveVideo(currentPosition);
                fabAnimation();
                }
            });

            fab_reshare.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){
                reshare(currentPosition);
                fabAnimation();
            }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like shareVideo, but the send intent is limited to the package picked from the status
     * folder path.
     */
    private void reshare(int currentPosition) {
        // The file is rebuilt from currentPosition at click time, so it matches the video on
        // screen.
        videoFile = new File(videoPaths.get(currentPosition));
        StatusSource statusSource = new StatusSource(VideoStoryActivity.this);
        String package_name = "";
        // The target app package depends on which of the two status folder path fragments the
        // current status folder path contains.
        if (statusSource.getStatusFolderPath().contains("/WhatsApp/Media/.Statuses/")) {
            package_name="com.whatsapp";
        } else if (statusSource.getStatusFolderPath().contains("/WhatsApp Business/Media/.Statuses/")) {
            package_name="com.whatsapp.w4b";
        }else {
            package_name="";
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent share = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(VideoStoryActivity.this,
                        VideoStoryActivity.this.getApplicationContext()
                                .getPackageName() + ".provider", videoFile);

                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(package_name);
                // The receiver can only open the content URI with this read grant; the pre-24
                // branch needs none because it sends the raw file URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Video"));

            } else {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                share.setPackage(package_name);
                startActivity(Intent.createChooser(share, "Share Video"));
            }
        } catch (ActivityNotFoundException exception) {
            // Reached when no activity can handle the chooser intent.
            Toast.makeText(VideoStoryActivity.this, "Your Divice Not Support this Action", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opening rotates the main button forward and makes the three action buttons clickable;
     * closing reverses both. Hidden buttons are set unclickable so taps on their old area do
     * nothing.
     */
    private void fabAnimation() {
        if(isOpen)
        {
            fabOpen.startAnimation(fabRotateBackword);
            fab_save.startAnimation(fabCloseani);
            fab_share.startAnimation(fabCloseani);
            fab_reshare.startAnimation(fabCloseani);
            fab_save.setClickable(false);fab_share.setClickable(false);fab_reshare.setClickable(false);
            isOpen=false;
        }
        else {
            fabOpen.startAnimation(fabRotateForword);
            fab_save.startAnimation(fabOpenAni);
            fab_share.startAnimation(fabOpenAni);
            fab_reshare.startAnimation(fabOpenAni);
            fab_save.setClickable(true);fab_share.setClickable(true);fab_reshare.setClickable(true);
            isOpen=true;
        }
    }

    /**
     * Empties the ad container, so a purchased app shows no ad space.
     */
    private void removeallview(ViewGroup viewGroup,AdView adView){
        viewGroup.removeView(adView);
        viewGroup.removeAllViews();
    }

    /**
     * The banner that gets loaded is the layout's R.id.adview, not the AdView built just above.
     * The interstitial is shown from onAdLoaded, so it appears as soon as it finishes loading.
     */
    private void initTheAdd() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        MobileAds.initialize(this);
        mAdView = findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                showInterstitialAd();
            }
        });

    }

    /**
     * isLoaded guards show(), and anything thrown is printed instead of crashing the player.
     */
    private void showInterstitialAd(){
        try {
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as reshare but with no package set, so the chooser lists every app that accepts video.
     */
    private void shareVideo(int i) {
        videoFile = new File(videoPaths.get(i));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent share = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(VideoStoryActivity.this,
                        VideoStoryActivity.this.getApplicationContext()
                                .getPackageName() + ".provider", videoFile);

                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Video"));

            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                startActivity(Intent.createChooser(share, "Share Video"));
            }
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(VideoStoryActivity.this, "Your Divice Not Support this Action", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveVideo(int position) {
        Date date = new Date();
        // The 17-digit millisecond stamp gives each save its own name, so repeated saves of one
        // video do not overwrite each other.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStamp = simpleDateFormat.format(date);

        File currentFile = new File(videoPaths.get(position));
        File destinationFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/StatusSaver/" + timeStamp + ".mp4");
        File destinationDir = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/StatusSaver/");

        // mkdir creates only the last folder level; the second exists check skips the copy when
        // creation failed.
        if (!destinationDir.exists()) {
            destinationDir.mkdir();
        }

        if (destinationDir.exists()) {
            try {
                InputStream inputStream = new FileInputStream(currentFile);
                OutputStream outputStream = new FileOutputStream(destinationFile);
                byte buffer[] = new byte[1024];
                int length;
                try {
                    // read returns -1 at end of file, which ends the loop; each pass writes only
                    // the bytes actually read, at most 1024.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    // The media scan broadcast makes the new file show up in gallery apps; the
                    // toast only appears after a full copy.
                    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri fileContentUri = Uri.fromFile(destinationFile);
                    mediaScannerIntent.setData(fileContentUri);
                    sendBroadcast(mediaScannerIntent);

                    Toast.makeText(this, "Video Saved to Gallery", Toast.LENGTH_SHORT).show();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches go to the gesture detector first; the default handling runs only when the detector
     * does not consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        if (gestureDetector.onTouchEvent(touchEvent)) {
            return true;
        }
        else {
            return super.onTouchEvent(touchEvent);
        }
    }

    /**
     * Distances are in pixels and velocity in pixels per second. Example: a drag from x=500 to
     * x=300 with 50 px of vertical drift and velocityX -900 passes every check and calls
     * onLeftSwipe.
     */
    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A drag that drifts more than 200 px vertically counts as no horizontal swipe at
                // all.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    VideoStoryActivity.this.onLeftSwipe();

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    VideoStoryActivity.this.onRightSwipe();
                }

            } catch (Exception e) {
                Log.e("Video Activity", "Error on gestures");
            }
            return false;
        }

    }

    /**
     * A left swipe moves to the next video; at the last index nothing happens, e.g. with lengths 5
     * and currentPosition 4.
     */
    private void onLeftSwipe() {
        if (currentPosition!=lengths-1){
            currentPosition=currentPosition+1;
            playVideo(currentPosition);
        }
    }

    /**
     * The Runnable is run directly on the calling thread, so this all happens synchronously on the
     * UI thread.
     */
    private void playVideo(int position) {

        (new Runnable() {
            @Override
            public void run() {
                videoFile = new File(videoPaths.get(position));
                Uri videoLocation = Uri.fromFile(videoFile.getAbsoluteFile());
                videoView.setVideoURI(videoLocation);
                videoView.start();
                // Attaching and anchoring the controller on every call keeps its playback controls
                // tied to this VideoView.
                videoView.setMediaController(mediaController);
                mediaController.setAnchorView(videoView);

                //Video Render
                try {
                    // prepare() is synchronous and blocks until the separate player has read the
                    // source.
                    mediaPlayer.setDataSource(VideoStoryActivity.this, videoLocation);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).run();
    }

    /**
     * A right swipe moves to the previous video; at index 0 it replays the first video instead.
     */
    private void onRightSwipe() {
        if(currentPosition==0) {
            currentPosition=0;
            playVideo(currentPosition);
        }else {
            currentPosition = currentPosition - 1;
            playVideo(currentPosition);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu selection falls through to other handlers.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Releasing before finishing frees the decoder as soon as the user leaves with the back
        // key.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the separate MediaPlayer on every way out, not only the back key.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
