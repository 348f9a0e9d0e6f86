/*
 * Gson root of an inner-video reply whose "Video_Status" key holds VideoInnerResponse entries,
 * read through getVideoStatuses.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videoinner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInnerWrapper implements Serializable {

    @SerializedName("Video_Status")
    public List<VideoInnerResponse> videoStatuses;

    public List<VideoInnerResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
