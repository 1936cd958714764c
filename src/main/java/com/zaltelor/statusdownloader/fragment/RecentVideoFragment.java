/*
 * Shows status videos in a two-column grid and opens a player on tap. It mirrors the image
 * fragment, but uses a VIDEO-type RecentStoryAdapter and passes false to MediaLoadTask. A tap
 * stores the layout manager's state and launches VideoStoryActivity with the position and full
 * path list under request code 968. On RESULT_OK, the stored state returns the grid to where it
 * was.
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

import com.zaltelor.statusdownloader.VideoStoryActivity;
import com.zaltelor.statusdownloader.StatusSource;
import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;
import com.zaltelor.statusdownloader.MediaLoadTask;
import com.zaltelor.statusdownloader.adapter.RecentStoryAdapter;

public class RecentVideoFragment extends Fragment implements ItemClickListener{
    public static RecentVideoFragment INSTANCE;

    /**
     * Lazily creates the shared instance held in the static field and returns it on every call.
     */
    public static RecentVideoFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RecentVideoFragment();
        }
        return INSTANCE;
    }

    private StatusSource statusPathHelper;
    private GridLayoutManager layoutManager;
    private RecentStoryAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MediaLoadTask loadTask;
    private Parcelable scrollState;

    public RecentVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recentvideo, container, false);
        // Catches Throwable, not just Exception, so errors are printed too; the view is returned
        // either way, possibly with no task started.
        try {
            statusPathHelper = new StatusSource(getActivity());
            recyclerView = view.findViewById(R.id.recyler_category);
            emptyText = view.findViewById(R.id.txtn);
            adapter = new RecentStoryAdapter(RecentStoryAdapter.StoryType.VIDEO, this);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // The false flag and the VIDEO adapter type together choose video content from the
            // same status folder the image fragment reads.
            loadTask = new MediaLoadTask(statusPathHelper.getStatusFolderPath(), emptyText, false, adapter, recyclerView, layoutManager, getActivity());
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
    }

    @Override
    public void onClick(View view, int position) {
        scrollState = recyclerView.getLayoutManager().onSaveInstanceState(); // save the state
        Intent i = new Intent(getActivity(), VideoStoryActivity.class);
        i.putExtra("VIDEO_POSITION", position);
        // Passes the adapter's entire path list, so the player can move between items beyond the
        // tapped one.
        i.putExtra("VIDEO_POSITION_LIST", adapter.getPaths());
        startActivityForResult(i, 968);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Restoring needs scrollState from an earlier onClick; the result code is the only
            // condition checked.
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }
    }
}
