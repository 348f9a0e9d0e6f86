/*
 * Gson model for one entry of a search reply, carrying only an error code and the SearchItem
 * results under "Video_Search_List".
 */
package com.calnelix.funnyvideo.buzzhunt.model.videosearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoSearchResponse implements Serializable {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("Video_Search_List")
    public List<SearchItem> searchList;

    public String getErrorCode() {
        return errorCode;
    }

    public List<SearchItem> getSearchList() {
        return searchList;
    }
}
