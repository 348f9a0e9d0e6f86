package com.calnelix.funnyvideo.buzzhunt.activities.main.fullview;

import com.calnelix.funnyvideo.buzzhunt.activities.fragment.VideoLanActivity;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.calnelix.funnyvideo.buzzhunt.model.videostatus.CategoryItem;

import java.util.List;

/**
 * The full-screen player for a language list, opened by CategoryAdapter2 with "position" and
 * "videoList" only. A language list mixes categories, so each item's own category id goes to
 * the counter and the history, and VideoLanActivity's list is the fallback.
 */
public class LanguageFullActivity extends VideoFullActivity {

    /**
     * Every item must be a CategoryItem; any other VideoItem fails this cast with
     * ClassCastException.
     */
    @Override
    protected String categoryIdOf(VideoItem item) {
        return ((CategoryItem) item).getCategoryId();
    }

    @Override
    protected List<VideoItem> fallbackList() {
        // Hands out VideoLanActivity's own list object, not a copy.
        return (List) VideoLanActivity.items;
    }
}
