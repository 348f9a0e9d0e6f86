/*
 * Gson model for one entry of a status-list reply, with the error code, the message and the
 * VideoItem rows under "Video_Status_List"; keys missing from the JSON leave their fields null.
 */
package com.calnelix.funnyvideo.buzzhunt.model.statuslist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StatusListResponse implements Serializable {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("Video_Status_List")
    public List<VideoItem> statusList;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<VideoItem> getStatusList() {
        return statusList;
    }
}
