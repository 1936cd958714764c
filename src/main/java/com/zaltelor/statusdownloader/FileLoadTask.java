/*
 * Lists the files of one folder under external storage, newest first, and hands their absolute
 * paths to a SavedStoryAdapter, then binds that adapter to a RecyclerView. AsyncTask drives the
 * order. onPreExecute empties the adapter on the UI thread, doInBackground lists, sorts and adds
 * paths, and onPostExecute attaches the adapter and layout manager and refreshes the empty view.
 * keep() is the per-file filter hook that subclasses override.
 */
package com.zaltelor.statusdownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaltelor.statusdownloader.adapter.SavedStoryAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("StaticFieldLeak")
public class FileLoadTask extends AsyncTask<Void, String, Void> {

    private TextView emptyText;
    private RecyclerView recyclerView;
    private SavedStoryAdapter adapter;
    private GridLayoutManager layoutManager;
    private String statusPath;
    private Activity activity;

    public FileLoadTask(String statusPath, TextView emptyText, SavedStoryAdapter adapter, RecyclerView recyclerView, GridLayoutManager layoutManager, Activity activity) {
        this.statusPath = statusPath;
        this.emptyText = emptyText;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // statusPath is appended straight to the storage root with no separator added, so it must
        // begin with one; "/StatusSaver/" gives "<root>/StatusSaver/".
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + statusPath);
        // listFiles returns null when the folder is missing or unreadable, so both later blocks
        // guard against null.
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return keep(file);
            }
        });

        if (files != null && files.length >= 1) {
            try {
                // newest first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(final File o1, final File o2) {
                        // Putting o2 before o1 gives descending timestamps: a file stamped 2000 ms
                        // sorts ahead of one stamped 1000 ms. Long.compare avoids the overflow
                        // that subtracting two longs could cause.
                        return Long.compare(o2.lastModified(), o1.lastModified());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (files != null) {
            for (File file : files) {
                adapter.addPath(file.getAbsolutePath());
                // Checked after each add, so a cancelled task stops partway through the list;
                // AsyncTask then calls onCancelled instead of onPostExecute, and the adapter is
                // never attached.
                if (isCancelled()) return null;
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so paths from an earlier load are gone
        // before new ones arrive.
        adapter.clear();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Called last, once the adapter holds the full sorted list.
        adapter.updateEmptyView(emptyText);
    }

    /**
     * Every file of the folder is listed here; MediaLoadTask keeps only one kind.
     */
    protected boolean keep(File file) {
        return true;
    }

}
