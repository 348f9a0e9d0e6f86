/*
 * Plain holder with no Gson annotations, filled only through its setters from database columns.
 * Its setter names follow the column names while its fields follow the getters, and id has a
 * setter but no getter. It is Serializable, so a whole row can be passed on as one object.
 */
package com.calnelix.funnyvideo.buzzhunt.model;

import java.io.Serializable;

/**
 * One row of User_History or Bookmarks_List, filled column by column by DatabaseHelper.
 */
public class VideoItem implements Serializable {
    private String id;
    private String videoId;
    private String categoryId;
    private String title;
    private String thumbnail;
    private String fileName;
    private String language;

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The setter names differ from the fields: the name goes to title, the image to thumbnail, the
     * link to fileName and the language to language.
     */
    public void setVideoName(String videoName) {
        this.title = videoName;
    }

    public void setVideoImage(String videoImage) {
        this.thumbnail = videoImage;
    }

    public void setVideoLink(String videoLink) {
        this.fileName = videoLink;
    }

    public void setVideoLanguage(String videoLanguage) {
        this.language = videoLanguage;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLanguage() {
        return language;
    }
}
