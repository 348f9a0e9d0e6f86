/*
 * Gson model for one entry of a search reply, holding an error code and the CategoryItem results
 * under "Video_Search_List", with no message field.
 */
package com.calnelix.funnyvideo.buzzhunt.model.searchlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchListResponse implements Serializable {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("Video_Search_List")
    public List<CategoryItem> searchList;

    public String getErrorCode() {
        return errorCode;
    }

    public List<CategoryItem> getSearchList() {
        return searchList;
    }
}
