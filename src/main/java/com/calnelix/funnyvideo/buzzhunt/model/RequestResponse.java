package com.calnelix.funnyvideo.buzzhunt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a video request; element 0 carries the code ("99" on success) and the server's message.
 */
public class RequestResponse {
    /**
     * Gson leaves this null when the reply has no Video_Status key.
     */
    @SerializedName("Video_Status")
    private List<Status> statuses;

    public List<Status> getStatuses() {
        return statuses;
    }

    public static class Status {
        /**
         * The code is a string, so compare it to "99" with equals, not as a number.
         */
        @SerializedName("error_code")
        private String code;
        @SerializedName("error_msg")
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
