package com.calnelix.funnyvideo.buzzhunt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to a content report, in the same status shape as a request's reply.
 */
public class ReportResponse {
    /**
     * Same key and element type as RequestResponse, so both replies parse alike.
     */
    @SerializedName("Video_Status")
    private List<RequestResponse.Status> statuses;

    public List<RequestResponse.Status> getStatuses() {
        return statuses;
    }
}
