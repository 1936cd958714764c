/*
 * Shows status images in a two-column grid and opens a full-screen viewer on tap. onCreateView
 * builds a RecentStoryAdapter of IMAGE type and starts a MediaLoadTask on the status folder to
 * fill it. A tap saves the grid's scroll state, then launches RecentImageStoryActivity with the
 * tapped position and every adapter path. When that activity returns RESULT_OK, the saved scroll
 * state is put back.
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

import com.zaltelor.statusdownloader.MediaLoadTask;
import com.zaltelor.statusdownloader.RecentImageStoryActivity;
import com.zaltelor.statusdownloader.StatusSource;
import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;
import com.zaltelor.statusdownloader.adapter.RecentStoryAdapter;

public class RecentStoryFragment extends Fragment implements ItemClickListener {
    public static RecentStoryFragment INSTANCE;

    /**
     * Creates the fragment on the first call and returns that same static instance on every later
     * call.
     */
    public static RecentStoryFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RecentStoryFragment();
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

    private static final String BUNDLE_RECYCLER_LAYOUT = "C00041R.recycler.layout";

    public RecentStoryFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_story, container, false);
        // Any exception during setup is only printed, and the inflated view is still returned, so
        // the grid stays empty.
        try {
            statusPathHelper = new StatusSource(getActivity());
            recyclerView = view.findViewById(R.id.recyler_category);
            emptyText = view.findViewById(R.id.txtn);
            adapter = new RecentStoryAdapter(RecentStoryAdapter.StoryType.IMAGE, this);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // Passes true here with the IMAGE adapter; the video fragment passes false with the
            // VIDEO adapter. The same adapter, view and layout manager objects are handed to the
            // task, which attaches them when it finishes.
            loadTask = new MediaLoadTask(statusPathHelper.getStatusFolderPath(), emptyText, true, adapter, recyclerView, layoutManager, getActivity());
            // An AsyncTask instance runs only once, so this task cannot be executed again.
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // Captured before leaving, because onActivityResult has nothing else to restore from.
        scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
        Intent i = new Intent(getActivity(), RecentImageStoryActivity.class);
        i.putExtra("IMAGE_POSITION", position);
        i.putExtra("IMAGE_POSITION_LIST", adapter.getPaths());
        // onActivityResult below checks only the result code, not this request code 966.
        startActivityForResult(i, 966);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any result other than RESULT_OK leaves the grid's scroll position as it is.
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }
    }
}
