/*
 * Reuses SavedStoryAdapter's path list, item layout and thumbnail loading, and changes only the
 * holder class. The holder class is picked by the storyType fixed in the constructor, so every
 * item in one adapter gets the same holder and viewType is ignored.
 */
package com.zaltelor.statusdownloader.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;
import com.zaltelor.statusdownloader.viewholders.RecentViewHolder;
import com.zaltelor.statusdownloader.viewholders.VideoViewHolder;

/**
 * The status folder's images or videos, each kind with its own holder.
 */
public class RecentStoryAdapter extends SavedStoryAdapter {

    public enum StoryType { IMAGE, VIDEO }

    private StoryType storyType;

    public RecentStoryAdapter(StoryType storyType, ItemClickListener itemClickListener) {
        super(itemClickListener);
        this.storyType = storyType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflateItem(parent);
        // IMAGE gets the recent holder; VIDEO, the only other value, falls through to the video
        // holder below.
        if (storyType == StoryType.IMAGE) {
            RecentViewHolder holder = new RecentViewHolder(itemView);
            holder.setItemClickListener(itemClickListener);
            return holder;
        }
        VideoViewHolder holder = new VideoViewHolder(itemView);
        // The video holder's thumbnail view is looked up from the shared item layout, the same
        // image_story view that the saved holder uses.
        holder.videoThumbnail = itemView.findViewById(R.id.image_story);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder's class rather than on storyType. Both branches end in
        // the same loadThumbnail call for the position, so a video item shows a frame taken from
        // its file.
        if (holder instanceof RecentViewHolder) {
            loadThumbnail(((RecentViewHolder) holder).recent_image, position);
        } else {
            loadThumbnail(((VideoViewHolder) holder).videoThumbnail, position);
        }
    }
}
