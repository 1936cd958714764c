package com.zaltelor.statusdownloader.c00050i;

import android.view.View;

/**
 * position comes from getAdapterPosition and can be RecyclerView.NO_POSITION (-1).
 */
public interface ItemClickListener {
    void onClick(View view,int position);
}
