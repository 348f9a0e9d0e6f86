/*
 * Gson model for one entry of an inner-video reply, with the error code, the message and the
 * VideoItem rows under "Video_Inner_List"; absent keys leave their fields null.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videoinner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInnerResponse implements Serializable {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("Video_Inner_List")
    public List<VideoItem> innerList;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<VideoItem> getInnerList() {
        return innerList;
    }
}
