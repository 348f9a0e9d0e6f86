/*
 * Gson model for one entry of a status reply, with the error code, the message and CategoryItem
 * rows under "Video_Status_List", the same key that StatusListResponse maps to VideoItem rows.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videostatus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoStatusResponse implements Serializable {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("Video_Status_List")
    public List<CategoryItem> videoStatusList;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<CategoryItem> getVideoStatusList() {
        return videoStatusList;
    }

}
