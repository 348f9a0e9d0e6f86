/*
 * Gson root of a search reply: "Video_Status" holds SearchListResponse entries, each carrying a
 * code and results.
 */
package com.calnelix.funnyvideo.buzzhunt.model.searchlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchListWrapper implements Serializable {

    @SerializedName("Video_Status")
    public List<SearchListResponse> videoStatuses;

    public List<SearchListResponse> getVideoStatuses() {
        return videoStatuses;
    }
}
