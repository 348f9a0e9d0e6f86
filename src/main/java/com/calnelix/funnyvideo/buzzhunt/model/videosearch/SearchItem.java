/*
 * Gson fills each field from the key in its annotation, and the class exposes the fields only
 * through getters. Keys missing from a reply leave their fields null. searchlist.CategoryItem
 * extends it with nothing added, so both types read exactly these keys.
 */
package com.calnelix.funnyvideo.buzzhunt.model.videosearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of the search reply (Video_Search_List).
 */
public class SearchItem implements Serializable {
    /**
     * The ids arrive as JSON strings and are kept as text, so comparing them with other ids means
     * comparing strings.
     */
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("video_cat_id")
    private String categoryId;
    @SerializedName("video_cat_name")
    private String categoryName;
    @SerializedName("video_name")
    private String title;
    @SerializedName("video_link")
    private String videoUrl;
    @SerializedName("video_image")
    private String thumbnail;
    /**
     * Size, view count and length are Strings as sent, so any arithmetic needs parsing first.
     */
    @SerializedName("video_size")
    private String size;
    @SerializedName("video_view")
    private String views;
    @SerializedName("video_length")
    private String length;
    @SerializedName("video_language")
    private String language;

    public String getVideoId() {
        return videoId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The video's file name, joined to the video base URL by the player.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSize() {
        return size;
    }

    public String getViews() {
        return views;
    }

    public String getLength() {
        return length;
    }

    public String getLanguage() {
        return language;
    }
}
