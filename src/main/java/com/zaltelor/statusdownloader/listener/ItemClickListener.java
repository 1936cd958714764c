/*
 * Interface that view holders call with the tapped view and its adapter position.
 */
package com.zaltelor.statusdownloader.listener;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view,int position);
}
