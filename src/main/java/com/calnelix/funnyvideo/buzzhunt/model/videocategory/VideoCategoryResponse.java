/*
 * Gson model for one entry of the category reply; CategoryFragment reads the first entry's code
 * and message and appends its "Video_Category_List" rows to its list.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videocategory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCategoryResponse {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("Video_Category_List")
    public List<VideoCategory> categoryList;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<VideoCategory> getCategoryList() {
        return categoryList;
    }
}
