/*
 * Holds the grid's file paths in a list whose indexes are the adapter positions. Each holder gets
 * its thumbnail loaded from the path at its position. Whoever fills the list calls updateEmptyView
 * afterwards to show or hide the empty text. getPaths hands out the live list, which the viewers
 * and the tests read in display order.
 */
package com.zaltelor.statusdownloader.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;
import com.zaltelor.statusdownloader.viewholders.StatusViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of file paths with a thumbnail each. Paths are added before the adapter is attached, so
 * addPath does not notify.
 */
public class SavedStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ItemClickListener itemClickListener;
    /**
     * Display order is the order of addPath calls; the newest-first order the tests check is set
     * by whoever adds the paths.
     */
    private ArrayList<String> paths = new ArrayList<>();

    public SavedStoryAdapter(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addPath(String path) {
        paths.add(path);
    }

    /**
     * Unlike addPath, this notifies, so an attached grid drops the views of the removed paths.
     */
    public void clear() {
        paths.clear();
        notifyDataSetChanged();
    }

    /**
     * The list itself, as handed to the viewers.
     */
    public ArrayList<String> getPaths() {
        // Changes made through the returned list reach the adapter without any notify call.
        return paths;
    }

    public void updateEmptyView(TextView emptyText) {
        // GONE rather than INVISIBLE, so the text takes no room while the grid has items.
        emptyText.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Shared with RecentStoryAdapter so all three tabs use the item_story layout. attachToRoot is
     * false because the RecyclerView adds the view itself.
     */
    protected View inflateItem(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflateItem(parent);
        StatusViewHolder holder = new StatusViewHolder(itemView);
        holder.recent_image = itemView.findViewById(R.id.image_story);
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by this class's onCreateViewHolder;
        // RecentStoryAdapter overrides both methods together.
        loadThumbnail(((StatusViewHolder) holder).recent_image, position);
    }

    /**
     * Glide takes the first frame of a video file as its thumbnail.
     */
    protected void loadThumbnail(ImageView imageView, int position) {
        // The position must be within the current list, so the list may change only together with
        // a notify.
        Glide.with(imageView.getContext()).load(new File(paths.get(position))).into(imageView);
    }
}
