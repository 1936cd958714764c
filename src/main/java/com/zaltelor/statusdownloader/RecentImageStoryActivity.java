/*
 * Shows a list of image paths in a swipeable pager that opens at the position passed in the
 * launching intent, and offers save, share and reshare actions on whichever page is current.
 * onCreate reads the extras, builds the pager adapter, and wires a main floating button that shows
 * or hides the three action buttons. It then either loads banner and interstitial ads or empties
 * the ad container, depending on a stored purchase preference. Each action indexes imagePaths with
 * viewPager.getCurrentItem(), so the pager and the list must stay aligned. Sharing passes
 * FileProvider content URIs on API 24 and later, and plain file URIs below that.
 */
package com.zaltelor.statusdownloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zaltelor.statusdownloader.viewholders.ImagePagerAdapter;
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

public class RecentImageStoryActivity extends AppCompatActivity {

    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Starting page index taken from the "IMAGE_POSITION" extra and used once, in onCreate.
     */
    private int imagePosition;
    /**
     * Absolute file paths handed to the pager adapter; every action treats the pager's current
     * item as an index into this list.
     */
    private ArrayList<String> imagePaths;
    private FloatingActionButton fabOpen, fab_save, fab_share, fab_reshare;
    private Animation fabOpenAni, fabCloseani, fabRotateForword, fabRotateBackword;
    /**
     * True while the save, share and reshare buttons are shown and clickable; only fabAnimation
     * flips it.
     */
    private boolean isOpen = false;
    private ImageView statusImageView;
    private ImageView statusVideoView;
    private AdView mAdView;
    /**
     * File picked by the latest share or reshare, rebuilt from the current page each time.
     */
    private File selectedFile;
    private InterstitialAd mInterstitialAd;
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One catch-all covers the whole setup, so any exception prints a trace and skips the
        // remaining steps, such as the click listeners and the ad setup.
        try {
            setContentView(R.layout.activity_recent_image_story);

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // getExtras() returns null when the intent carries no extras, and getInt then throws;
            // a missing key instead yields 0, which opens the first page.
            imagePosition = bundle.getInt("IMAGE_POSITION");
            imagePaths = intent.getStringArrayListExtra("IMAGE_POSITION_LIST");

            viewPager = findViewById(R.id.viewPager);
            fabOpen = findViewById(R.id.fab);
            fab_save = findViewById(R.id.fab_save);
            fab_share = findViewById(R.id.fab_share);
            fab_reshare = findViewById(R.id.fab_reshare);
            fabOpenAni = AnimationUtils.loadAnimation(this, R.anim.fab_open);
            fabCloseani = AnimationUtils.loadAnimation(this, R.anim.fab_close);
            fabRotateForword = AnimationUtils.loadAnimation(this, R.anim.rotate_forward);
            fabRotateBackword = AnimationUtils.loadAnimation(this, R.anim.rotate_backword);
            linearLayout = findViewById(R.id.ads);


            pagerAdapter = new ImagePagerAdapter(this, imagePaths);
            viewPager.setAdapter(pagerAdapter);
            // The page is selected after the adapter is set, so the requested position exists
            // among the pager's pages.
            viewPager.setCurrentItem(imagePosition);

            fabOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fabAnimation();
                }
            });

            fab_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage();
                    // The menu is collapsed after the action; the reshare listener below does not
                    // collapse it.
                    fabAnimation();
                }
            });

            fab_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveImage();
                    fabAnimation();
                }
            });

            fab_reshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reshare();
                }
            });


            // Only a stored value containing the text "false" shows ads; any other value empties
            // the ad container.
            String isRemoveAd = AppRater.getStringPreference(this, "isPurchased");
            if (isRemoveAd.contains("false")) {
                initTheAdd();
            } else {
                removeallview(linearLayout, mAdView);
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a target package from the status folder path that StatusSource reports: one path
     * fragment maps to one package, a second maps to another, and any other path leaves the name
     * empty. It then sends the current image the same way shareImage does, but limited to that
     * package with setPackage.
     */
    private void reshare() {

        StatusSource statusSource = new StatusSource(this);
        String packageName = "";
        if (statusSource.getStatusFolderPath().contains("/WhatsApp/Media/.Statuses/")) {
            packageName = "com.whatsapp";
        } else if (statusSource.getStatusFolderPath().contains("/WhatsApp Business/Media/.Statuses/")) {
            packageName = "com.whatsapp.w4b";
        } else {
            packageName = "";
        }
        try {
            int i = viewPager.getCurrentItem();
            selectedFile = new File(imagePaths.get(i));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Intent share = new Intent(Intent.ACTION_SEND);
                // The authority is the app's package name plus ".provider" and must match a
                // provider declared for the app. getUriForFile throws IllegalArgumentException for
                // a file outside the provider's configured paths, and the catch below only prints
                // it.
                Uri uri = FileProvider.getUriForFile(RecentImageStoryActivity.this, getApplicationContext().getPackageName() + ".provider", selectedFile);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setPackage(packageName);
                // Lets the receiving app read the content URI, which it could not open otherwise.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // Below API 24 a raw file URI is accepted; from API 24 on, exposing one raises
                // FileUriExposedException, which is why the version branch exists.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));
                share.setPackage(packageName);
                startActivity(Intent.createChooser(share, "Share"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the action menu: rotates the main button and animates the three buttons in or out.
     * It sets clickable to match, so the buttons take no taps while collapsed.
     */
    private void fabAnimation() {
        if (isOpen) {
            fabOpen.startAnimation(fabRotateBackword);
            fab_save.startAnimation(fabCloseani);
            fab_share.startAnimation(fabCloseani);
            fab_reshare.startAnimation(fabCloseani);
            fab_save.setClickable(false);
            fab_share.setClickable(false);
            fab_reshare.setClickable(false);
            isOpen = false;
        } else {
            fabOpen.startAnimation(fabRotateForword);
            fab_save.startAnimation(fabOpenAni);
            fab_share.startAnimation(fabOpenAni);
            fab_reshare.startAnimation(fabOpenAni);
            fab_save.setClickable(true);
            fab_share.setClickable(true);
            fab_reshare.setClickable(true);
            isOpen = true;
        }
    }

    /**
     * Removes the given ad view and then every other child, leaving the ad container empty.
     */
    private void removeallview(final ViewGroup viewGroup, AdView adView) {
        viewGroup.removeView(adView);
        viewGroup.removeAllViews();
    }

    /**
     * Loads a banner into the layout's adview and requests an interstitial. The listener shows the
     * interstitial as soon as it loads, so a full-screen ad appears shortly after the screen
     * opens.
     */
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
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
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
            // Checking isLoaded keeps show() from being called before an ad is ready.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void shareImage() {
        try {
            int i = viewPager.getCurrentItem();
            selectedFile = new File(imagePaths.get(i));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri = FileProvider.getUriForFile(RecentImageStoryActivity.this, getApplicationContext().getPackageName() + ".provider", selectedFile);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selectedFile));

                startActivity(Intent.createChooser(share, "Share"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current image into a StatusSaver folder at the external storage root. The name is
     * a 17-digit timestamp (4+2+2+2+2+2+3 digits from the pattern) followed by "jk.jpg", so saves
     * made in different milliseconds do not collide.
     */
    private void saveImage() {

        int i = viewPager.getCurrentItem();
        Date now = new Date();
        String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now);

        File sourceLocation = new File(imagePaths.get(i));
        File targetLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StatusSaver/" + fileName + "jk.jpg");

        File mediaStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/StatusSaver/");
        // mkdir creates only the last directory. The exists check that follows skips the copy,
        // with no message, if the folder still could not be made.
        if (!mediaStorage.exists()) {
            mediaStorage.mkdir();
        }

        if (mediaStorage.exists()) {

            try {
                InputStream in = new FileInputStream(sourceLocation);
                OutputStream out = new FileOutputStream(targetLocation);

                // Copy the bits from inputstream to outputstream
                byte[] buf = new byte[1024];
                int len;
                try {
                    // read returns -1 at end of stream, so the loop ends there and writes at most
                    // 1024 bytes per pass.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.flush();
                    out.close();
                    // The media scanner broadcast makes the gallery list the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetLocation)));
                    Toast.makeText(this, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the file at index i and drops it from imagePaths, shifting later entries down by
     * one. The scan broadcast lets the gallery drop the removed file.
     */
    private void deleteImage(int i) {

        try {
            File image = new File(imagePaths.get(i));
            image.delete();
            imagePaths.remove(i);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(image)));
            Toast.makeText(this, "Deleted ", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
