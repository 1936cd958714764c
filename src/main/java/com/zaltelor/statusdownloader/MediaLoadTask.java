/*
 * Decides which files of the status folder the load task keeps, by file-name suffix alone, with
 * the flag given at construction choosing images or videos.
 */
package com.zaltelor.statusdownloader;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaltelor.statusdownloader.adapter.RecentStoryAdapter;

import java.io.File;

/**
 * FileLoadTask for the status folder, keeping only the images (.jpg) or only the videos (.mp4).
 */
public class MediaLoadTask extends FileLoadTask {

    private boolean images;

    public MediaLoadTask(String statusPath, TextView emptyText, boolean images, RecentStoryAdapter adapter, RecyclerView recyclerView, GridLayoutManager layoutManager, Activity activity) {
        super(statusPath, emptyText, adapter, recyclerView, layoutManager, activity);
        this.images = images;
    }

    @Override
    protected boolean keep(File file) {
        // The match is case-sensitive and exact: "x.JPG" and "x.jpeg" are left out, and a .mp4
        // never appears on the images page.
        return file.getName().endsWith(images ? ".jpg" : ".mp4");
    }
}
