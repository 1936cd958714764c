/*
 * Holds one video thumbnail cell and reports taps on its item view, with the adapter position, to
 * the listener set through setItemClickListener.
 */
package com.zaltelor.statusdownloader.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltelor.statusdownloader.listener.ItemClickListener;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView videoThumbnail;
    private ItemClickListener itemClickListener;
    /**
     * Must be called before the first tap, because onClick calls the listener with no null check.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    /**
     * videoThumbnail is never bound here, so the adapter must assign it before use.
     */
    public VideoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position reflects pending adapter updates and is -1 when the item is no longer in
        // the adapter.
        itemClickListener.onClick(view,getAdapterPosition());
    }
}
