package com.calnelix.funnyvideo.buzzhunt.listener;

import android.view.View;

/**
 * Tap and long press on a row, with the row's adapter position, as RecyclerTouchListener reports
 * them.
 */
public interface ItemClickListener {
    /**
     * Implementers must handle both methods; neither has a default.
     */
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
