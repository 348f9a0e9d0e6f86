package com.calnelix.funnyvideo.buzzhunt.adapter.video;

import android.app.Activity;

import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoItem;

import java.util.List;

/**
 * The Trending tab's list: the same rows, paging and full view as the Home tab's VideoAdapter.
 */
public class PopularVideoAdapter extends VideoAdapter {

    /**
     * No overrides: deviceId and authToken pass to VideoAdapter, which does not keep them.
     */
    public PopularVideoAdapter(Activity context, List<VideoItem> videos, String deviceId, String authToken) {
        super(context, videos, deviceId, authToken);
    }
}
