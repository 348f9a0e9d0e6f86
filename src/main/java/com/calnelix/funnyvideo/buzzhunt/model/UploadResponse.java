package com.calnelix.funnyvideo.buzzhunt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to an upload; element 0 carries the status ("99" on success) and the server's message.
 */
public class UploadResponse {
    /**
     * Gson leaves this null when the reply has no Video_Status key.
     */
    @SerializedName("Video_Status")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * The same error_code key that RequestResponse reads into a field named code.
         */
        @SerializedName("error_code")
        private String status;
        @SerializedName("error_msg")
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
