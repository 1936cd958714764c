/*
 * Holds one image cell of a RecyclerView list and passes taps to an ItemClickListener along with
 * the holder's adapter position. It also keeps its own list of strings that callers can clear, add
 * to and read.
 */
package com.zaltelor.statusdownloader.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltelor.statusdownloader.R;
import com.zaltelor.statusdownloader.listener.ItemClickListener;

import java.util.ArrayList;

public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener itemClickListener;
    public ImageView recent_image;
    public ArrayList<String> items = new ArrayList<>();
    public RecentViewHolder(View itemView) {
        super(itemView);
        recent_image = itemView.findViewById(R.id.image_story);
        // The whole cell is clickable, not only the image.
        itemView.setOnClickListener(this);
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // setItemClickListener must be called first. getAdapterPosition can be NO_POSITION (-1)
        // during layout changes, and the listener receives that value unchanged.
        itemClickListener.onClick(view,getAdapterPosition());
    }
    public void clear() {
        items.clear();
    }

    public ArrayList<String> getList() {
        // Returns the live list, so edits made by callers change this holder's items.
        return this.items;
    }

    public void addItem(String item) {
        this.items.add(item);
    }
}
