package com.calnelix.funnyvideo.buzzhunt.model.videostatus;

import com.calnelix.funnyvideo.buzzhunt.model.statuslist.VideoItem;
import com.google.gson.annotations.SerializedName;

/**
 * A video of a language list: the same Video_Status_List row as statuslist.VideoItem, read
 * together with the category it belongs to.
 */
public class CategoryItem extends VideoItem {
    /**
     * Gson also fills the inherited video fields, so one Video_Status_List row fills both this
     * class and the superclass.
     */
    @SerializedName("video_cat_id")
    private String categoryId;
    @SerializedName("video_cat_name")
    private String categoryName;
    @SerializedName("video_cat_image")
    private String categoryImage;

    /**
     * Keeps the parent's video row type for rows that Gson builds.
     */
    public CategoryItem() {
        super();
    }

    public CategoryItem(String viewType) {
        super(viewType);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
