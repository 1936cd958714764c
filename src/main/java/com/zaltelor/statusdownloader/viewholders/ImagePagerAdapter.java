/*
 * Shows full-screen images in a ViewPager, one page per string in the list given to the
 * constructor. instantiateItem inflates the image layout, sizes the ImageView to the display,
 * loads the file with Glide and adds the page to the container. destroyItem removes the page
 * again. isViewFromObject depends on the page view itself being the key object that
 * instantiateItem returns.
 */
package com.zaltelor.statusdownloader.viewholders;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltelor.statusdownloader.StatusSource;
import com.zaltelor.statusdownloader.R;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

 private Activity activity;
 /**
  * The caller's list is stored as is, not copied, so later changes show up in getCount once
  * notifyDataSetChanged is called.
  */
 private ArrayList<String> images;
    private LayoutInflater layoutInflater;
    private StatusSource folderHelper;
    private File imageFile;
 public ImagePagerAdapter(Activity activity, ArrayList<String> images) {
   this.activity = activity;
   this.images = images;
 }

 @Override public int getCount() {
   return images.size();
 }

 @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
   // instantiateItem returns the inflated view itself, so comparing identity is enough to match a
   // page to its view.
   return view == object;
 }

 @NonNull
 @Override public Object instantiateItem(@NonNull ViewGroup container, final int position) {
     // Created again for every page and stored in fields that all pages share.
     folderHelper = new StatusSource(activity);
     layoutInflater = (LayoutInflater) activity.getApplicationContext()
                                               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     View itemView = layoutInflater.inflate(R.layout.layout_display_image, container, false);
     final ImageView imageView = itemView.findViewById(R.id.recent_story_image_view);
   DisplayMetrics displayMetrics = new DisplayMetrics();
       // The minimum size is set to the full display size in pixels, so each page image covers at
       // least the whole screen.
       activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
       int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
       imageView.setMinimumHeight(height);
       imageView.setMinimumWidth(width);
       imageFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderHelper.getStatusFolderPath() + "/" + images.get(position));
       try {
           // Glide gets the list entry itself as a File, so each entry must work as a full path on
           // its own. A load failure is printed and the page is still added, with no image.
           Glide.with(activity).load(new File(images.get(position))).into(imageView);
       } catch (Throwable e) {
           e.printStackTrace();
       }
         // The adapter has to add the page to the container itself before returning it.
         container.addView(itemView);
   return itemView;
 }

 /**
  * The casts assume the container is a ViewPager and the object is the View returned by
  * instantiateItem.
  */
 @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
   ((ViewPager) container).removeView((View) object);
 }
}
