package com.calnelix.funnyvideo.buzzhunt.model.videoinner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video of the latest or popular list (Video_Inner_List). The post id is the video id and the
 * article id its category id. Gson uses the no-argument constructor, which marks a video row; the
 * String constructor makes a placeholder row such as "load".
 */
public class VideoItem implements Serializable {
    public String viewType;
    @SerializedName("video_id")
    private String postId;
    @SerializedName("video_cat_id")
    private String articleId;
    /**
     * Each video carries its category's name and image, so a row can show them without the
     * category list.
     */
    @SerializedName("video_cat_name")
    private String category;
    @SerializedName("video_cat_image")
    private String categoryImage;
    @SerializedName("video_name")
    private String title;
    @SerializedName("video_link")
    private String fileName;
    @SerializedName("video_image")
    private String thumbnail;
    @SerializedName("video_size")
    private String size;
    @SerializedName("video_view")
    private String views;
    @SerializedName("video_length")
    private String length;
    @SerializedName("video_language")
    private String language;

    /**
     * Gson runs this constructor, so every parsed row carries the video row type. No
     * serialVersionUID is declared, so changing the fields changes the default one.
     */
    public VideoItem() {
        this.viewType = "vdscateList";
    }

    public VideoItem(String viewType) {
        this.viewType = viewType;
    }

    public String getPostId() {
        return postId;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryImage() {
        return categoryImage;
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
