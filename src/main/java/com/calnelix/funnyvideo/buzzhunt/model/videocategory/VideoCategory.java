package com.calnelix.funnyvideo.buzzhunt.model.videocategory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category of Video_Category_List. Gson uses the no-argument constructor, which marks a
 * category row ("vdscate"); the String constructor makes a placeholder row such as "load".
 */
public class VideoCategory implements Serializable {
    public String type;
    @SerializedName("video_cat_id")
    private String videoCatId;
    @SerializedName("video_cat_name")
    private String videoCatName;
    @SerializedName("video_cat_image")
    private String videoCatImage;
    /**
     * An int: a missing key leaves 0, and a non-numeric value makes Gson fail the whole parse.
     */
    @SerializedName("total_video")
    private int totalVideo;

    public VideoCategory() {
        this.type = "vdscate";
    }

    public VideoCategory(String type) {
        this.type = type;
    }

    public String getVideoCatId() {
        return videoCatId;
    }

    public String getVideoCatName() {
        return videoCatName;
    }

    public String getVideoCatImage() {
        return videoCatImage;
    }

    public int getTotalVideo() {
        return totalVideo;
    }
}
