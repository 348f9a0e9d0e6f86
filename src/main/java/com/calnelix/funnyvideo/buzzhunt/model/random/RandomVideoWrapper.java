package com.calnelix.funnyvideo.buzzhunt.model.random;

import com.calnelix.funnyvideo.buzzhunt.model.videostatus.VideoStatusResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson root of the random videos reply, shaped like the other Video_Status lists.
 */
public class RandomVideoWrapper {
    /**
     * Gson leaves this null when the reply has no Video_Status key, so it is not an empty list.
     */
    @SerializedName("Video_Status")
    private List<VideoStatusResponse> videoStatuses;

    public List<VideoStatusResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
