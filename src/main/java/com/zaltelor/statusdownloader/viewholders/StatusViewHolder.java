/*
 * Holds view references for one status cell and passes taps on the whole item view to an
 * ItemClickListener along with the adapter position.
 */
package com.zaltelor.statusdownloader.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zaltelor.statusdownloader.listener.ItemClickListener;

public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * None of the public view fields is bound in the constructor, so the adapter has to assign
     * them from the item view before using them.
     */
    public Button share;
    public Button delete;
    public ImageView imvd,recent_image;
    public VideoView videoView;
    public RelativeLayout rlvd;
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public StatusViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // A listener must already be set; the position may be -1 while the item is being removed.
        itemClickListener.onClick(view,getAdapterPosition());
    }
}
