/*
 * Gson maps the Video_Status array onto a list of Splash rows, and every value arrives as a
 * String, flags and version included. Callers read the token and the update fields from element 0.
 */
package com.calnelix.funnyvideo.buzzhunt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Start-up reply: element 0 holds the session token and what the update prompt shows.
 */
public class SplashResponse {
    /**
     * Stays null when the reply has no Video_Status key, and reading element 0 needs the list to
     * be non-empty.
     */
    @SerializedName("Video_Status")
    private List<Splash> statuses;

    public List<Splash> getStatuses() {
        return statuses;
    }

    public static class Splash {
        @SerializedName("error_code")
        private String errorCode;
        @SerializedName("user_auth_token")
        private String authToken;
        /**
         * Kept as text exactly as sent, so any numeric comparison has to parse it first.
         */
        @SerializedName("version_code")
        private String versionCode;
        /**
         * A String rather than a boolean, so its value is compared as text by whoever reads it.
         */
        @SerializedName("force_update")
        private String forceUpdate;
        @SerializedName("force_update_msg")
        private String forceUpdateMessage;
        @SerializedName("update_msg")
        private String updateMessage;

        public String getErrorCode() {
            return errorCode;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getForceUpdateMessage() {
            return forceUpdateMessage;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }
    }
}
