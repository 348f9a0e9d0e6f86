package com.calnelix.funnyvideo.buzzhunt.model.statuslist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of a Video_Status_List. Gson builds rows through the no-argument constructor, which
 * marks them as video rows; the String constructor makes a placeholder row such as "load".
 */
public class VideoItem implements Serializable {
    public String viewType;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("video_name")
    private String title;
    @SerializedName("video_link")
    private String fileName;
    @SerializedName("video_image")
    private String thumbnail;
    /**
     * Like views and length, kept as text; parse it before doing arithmetic.
     */
    @SerializedName("video_size")
    private String size;
    @SerializedName("video_view")
    private String views;
    @SerializedName("video_length")
    private String length;
    @SerializedName("video_language")
    private String language;

    /**
     * Gson runs this constructor, so every parsed row carries the video row type. Only the String
     * constructor makes placeholders.
     */
    public VideoItem() {
        this.viewType = "vdscateList";
    }

    public VideoItem(String viewType) {
        this.viewType = viewType;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * A byte count, or "false" when the server does not know it.
     */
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
