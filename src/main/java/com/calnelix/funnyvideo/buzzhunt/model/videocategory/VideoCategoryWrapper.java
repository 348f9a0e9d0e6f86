/*
 * Gson root of the category reply; getCategories().get(0) is the entry that CategoryFragment
 * reads.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videocategory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCategoryWrapper {

    /**
     * Gson binds only this exact key, so its spelling must stay as it is.
     */
    @SerializedName("Video_Catgory")
    public List<VideoCategoryResponse> categories;

    public List<VideoCategoryResponse> getCategories() {
        return categories;
    }
}
