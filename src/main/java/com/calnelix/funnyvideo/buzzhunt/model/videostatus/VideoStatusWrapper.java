/*
 * Gson root of a video status reply that unwraps "Video_Status" into VideoStatusResponse entries.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videostatus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoStatusWrapper implements Serializable {

    @SerializedName("Video_Status")
    public List<VideoStatusResponse> videoStatuses;

    public List<VideoStatusResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
