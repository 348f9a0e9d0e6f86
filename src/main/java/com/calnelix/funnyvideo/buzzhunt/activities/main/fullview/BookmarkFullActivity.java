package com.calnelix.funnyvideo.buzzhunt.activities.main.fullview;

import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;

import java.util.List;

/**
 * The full-view player for bookmarked videos: the same screen as HistoryFullActivity, but it plays
 * and lists the Bookmarks_List rows. BookmarkAdapter opens it with the row's "position".
 */
public class BookmarkFullActivity extends HistoryFullActivity {

    /**
     * Only the list source differs from HistoryFullActivity: the bookmark rows of historyDb.
     */
    @Override
    protected List<VideoItem> loadVideoList() {
        return historyDb.getBookmarks();
    }
}
