/*
 * Gson root of a status-list reply that unwraps "Video_Status" into StatusListResponse entries;
 * unlike most roots here, it is not Serializable.
 */
package com.calnelix.funnyvideo.buzzhunt.model.statuslist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListWrapper {

    @SerializedName("Video_Status")
    public List<StatusListResponse> videoStatuses;

    public List<StatusListResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
