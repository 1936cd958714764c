/*
 * Shows saved files from the "/StatusSaver/" folder in a two-column grid, using FileLoadTask,
 * which keeps every file, newest first. onCreateView starts the first load, and onResume reloads
 * whenever the fragment becomes visible. Because onResume follows onCreateView, the first task is
 * cancelled and replaced almost at once. A tap saves scroll state and opens
 * SavedVideosPlayActivity with the position and all paths; RESULT_OK restores that state.
 */
package com.zaltelor.statusdownloader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltelor.statusdownloader.SavedVideosPlayActivity;
import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;
import com.zaltelor.statusdownloader.FileLoadTask;
import com.zaltelor.statusdownloader.adapter.SavedStoryAdapter;
import com.zaltelor.statusdownloader.util.RunningServiceChecker;

public class SavedStoryFragment extends Fragment implements ItemClickListener {
    public static SavedStoryFragment INSTANCE;

    /**
     * Returns the one static instance, creating it only when the field is still null.
     */
    public static SavedStoryFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SavedStoryFragment();
        }
        return INSTANCE;
    }

    private GridLayoutManager layoutManager;
    private SavedStoryAdapter adapter;
    private RecyclerView recyclerView;
    TextView emptyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FileLoadTask loadTask;
    private Parcelable scrollState;

    public SavedStoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_story, container, false);
        try {
            recyclerView = view.findViewById(R.id.recyler_saved);
            emptyText = view.findViewById(R.id.txtn);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new SavedStoryAdapter(this);
            // RunningServiceChecker.saverPath already begins with a separator, which FileLoadTask
            // needs when it joins the path to the storage root.
            loadTask = new FileLoadTask(RunningServiceChecker.saverPath, emptyText, adapter, recyclerView, layoutManager, getActivity());
            loadTask.execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so files saved while the fragment was away appear when it
        // returns.
        reloadStatuses();
    }

    @Override
    public void onClick(View view, int position) {
        scrollState = recyclerView.getLayoutManager().onSaveInstanceState(); // save the state
        Intent i = new Intent(getActivity(), SavedVideosPlayActivity.class);
        i.putExtra("SAVED_POSITION", position);
        i.putExtra("SAVED_POSITION_LIST", adapter.getPaths());
        // The request code 967 is not checked on return; only the result code decides whether
        // scroll state is restored.
        startActivityForResult(i, 967);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);

        }
    }

    /**
     * cancel(false) does not interrupt the old task; its loop stops at the next isCancelled check
     * and skips onPostExecute. A fresh adapter is created so any paths the old task still adds
     * land in the discarded adapter, not in the one about to be shown. The new task then clears,
     * fills and attaches that new adapter.
     */
    public void reloadStatuses() {
        loadTask.cancel(false);
        adapter = new SavedStoryAdapter(this);
        loadTask = new FileLoadTask(RunningServiceChecker.saverPath, emptyText, adapter, recyclerView, layoutManager, getActivity());
        loadTask.execute();
    }


}
