/*
 * Gson model of a viewer-update reply, three levels deep: "Update_video_viewer" holds items, each
 * item holds "update_viewer" stats, and each stat carries a view count and a like count.
 */
package com.calnelix.funnyvideo.buzzhunt.model.viewerupdate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewerUpdateResponse {

    @SerializedName("Update_video_viewer")
    List<ViewerUpdateItem> viewers;

    public List<ViewerUpdateItem> getViewers() {
        return viewers;
    }

    public class ViewerUpdateItem{

        @SerializedName("update_viewer")
        List<ViewerVideoStats> updates;

        public List<ViewerVideoStats> getUpdates() {
            return updates;
        }

        public class ViewerVideoStats{

            /**
             * Both counts are bound as strings, so a caller that needs numbers must parse them and
             * must handle a missing key, which leaves the field null.
             */
            @SerializedName("video_view")
            String views;

            @SerializedName("video_like")
            String likes;

            public String getViews() {
                return views;
            }

            public String getLikes() {
                return likes;
            }
        }
    }
}
