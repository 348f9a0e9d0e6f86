package com.calnelix.funnyvideo.buzzhunt.model.moreapps;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the more-apps reply: icon file name, name, description and the app's link.
 */
public class MoreApp {
    /**
     * Each name must match its More_Apps key exactly; a mismatched key leaves the field null
     * without an error.
     */
    @SerializedName("app_name")
    private String appName;
    @SerializedName("app_image")
    private String appImage;
    @SerializedName("app_desc")
    private String appDesc;
    /**
     * Stored as the reply gives it; nothing here checks that it is a valid link.
     */
    @SerializedName("app_link")
    private String appLink;

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppLink() {
        return appLink;
    }
}
