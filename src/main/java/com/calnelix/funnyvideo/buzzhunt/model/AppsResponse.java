/*
 * Gson fills the list from More_Apps; the initializer leaves it empty, not null, when a reply
 * lacks that key.
 */
package com.calnelix.funnyvideo.buzzhunt.model;

import com.calnelix.funnyvideo.buzzhunt.model.moreapps.MoreApp;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson root of the more-apps reply.
 */
public class AppsResponse {
    @SerializedName("More_Apps")
    private List<MoreApp> moreApps = new ArrayList<>();

    public List<MoreApp> getMoreApps() {
        return moreApps;
    }
}
