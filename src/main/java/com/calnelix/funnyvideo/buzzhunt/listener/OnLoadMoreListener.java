package com.calnelix.funnyvideo.buzzhunt.listener;

/**
 * Called by a paged adapter when its last row is bound and more data may be fetched.
 */
public interface OnLoadMoreListener {
    /**
     * Carries no offset or page number, so the listener tracks which page comes next.
     */
    void onLoadMore();
}
