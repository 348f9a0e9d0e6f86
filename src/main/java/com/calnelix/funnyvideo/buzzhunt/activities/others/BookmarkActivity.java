package com.calnelix.funnyvideo.buzzhunt.activities.others;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.adapter2.BookmarkAdapter;
import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;

import java.util.List;

/**
 * Lists bookmarked videos from the local database and lets the user clear them all; the watch
 * history screen with the bookmark table in place of the history table.
 */
public class BookmarkActivity extends HistoryActivity {

    @Override
    protected String getScreenTitle() {
        return getResources().getString(R.string.bookmarks);
    }

    @Override
    protected int getNoDataText() {
        return R.string.no_bookmarks;
    }

    @Override
    protected int getDeleteAllText() {
        return R.string.delete_allbookmarks;
    }

    /**
     * Bookmark rows in place of history rows; the base class shows them the same way.
     */
    @Override
    protected List<VideoItem> loadItems() {
        return historyDb.getBookmarks();
    }

    @Override
    protected int countItems() {
        // Bookmarks only; history rows are not counted.
        return historyDb.countAllBookmarks();
    }

    @Override
    protected void clearItems() {
        // Removes every bookmark at once; history rows stay.
        historyDb.clearBookmarks();
    }

    @Override
    protected void attachAdapter() {
        // BookmarkAdapter, so a tap opens the bookmark player rather than the history one.
        recyclerView.setAdapter(new BookmarkAdapter(context, historyItems));
    }
}
