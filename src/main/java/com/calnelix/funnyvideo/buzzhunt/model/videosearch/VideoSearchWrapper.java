/*
 * Gson root of a search reply: "Video_Status" maps to a list of VideoSearchResponse entries.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videosearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoSearchWrapper implements Serializable {

    @SerializedName("Video_Status")
    public List<VideoSearchResponse> videoStatuses;

    public List<VideoSearchResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
