package com.calnelix.funnyvideo.buzzhunt.network;

import a.MultipartBody;

import a.RequestBody;

import c.Call;

import c.b.FormUrlEncoded;
import c.b.GET;
import c.b.Field;
import c.b.Multipart;
import c.b.POST;
import c.b.Part;

import com.calnelix.funnyvideo.buzzhunt.model.AppsResponse;
import com.calnelix.funnyvideo.buzzhunt.model.ReportResponse;
import com.calnelix.funnyvideo.buzzhunt.model.RequestResponse;
import com.calnelix.funnyvideo.buzzhunt.model.SplashResponse;
import com.calnelix.funnyvideo.buzzhunt.model.UploadResponse;
import com.calnelix.funnyvideo.buzzhunt.model.videocategory.VideoCategoryWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.viewerupdate.ViewerUpdateResponse;
import com.calnelix.funnyvideo.buzzhunt.model.videoinner.VideoInnerWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.videostatus.VideoStatusWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.random.RandomVideoWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.videosearch.VideoSearchWrapper;
import com.calnelix.funnyvideo.buzzhunt.model.statuslist.StatusListWrapper;

/**
 * Retrofit interface for the video API.
 *
 * Every method returns a Call<T>.
 *
 * The server uses a my_id / user_auth_token pair for session identification.
 * Both are sent as form fields on every request that needs them.
 */
public interface ApiService {

    /**
     * Fetch the video categories, paginated by offset.
     */
    @FormUrlEncoded
    @POST(a = "video_category.php")
    Call<VideoCategoryWrapper> getVideoCategories(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "data_offset") String dataOffset);

    /**
     * Fetch videos in a specific category, paginated by offset.
     */
    @FormUrlEncoded
    @POST(a = "video_list.php")
    Call<StatusListWrapper> getVideoList(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "video_cat_id") String categoryId,
            @Field(a = "data_offset") String dataOffset);

    /**
     * Update the server-side counter of a video.
     */
    @FormUrlEncoded
    @POST(a = "video_couner.php")
    Call<ViewerUpdateResponse> incrementVideoCounter(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "video_cat_id") String categoryId,
            @Field(a = "video_id") String videoId,
            @Field(a = "img_type") String mediaType);

    /**
     * Fetch the splash data for the given ids.
     */
    @FormUrlEncoded
    @POST(a = "video_splash.php")
    Call<SplashResponse> getVideoSplash(
            @Field(a = "my_id") String myId,
            @Field(a = "mac_id") String macId);

    /**
     * Submit a content report.
     */
    @FormUrlEncoded
    @POST(a = "video_report.php")
    Call<ReportResponse> reportVideo(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "img_id") String videoId,
            @Field(a = "img_name") String videoName,
            @Field(a = "report_email") String userEmail,
            @Field(a = "report_type") String reportType,
            @Field(a = "report_desc") String reportDesc);

    /**
     * Submit a new video.
     * Sent as multipart: two file parts followed by the form fields.
     */
    @Multipart
    @POST(a = "video_upload.php")
    Call<UploadResponse> uploadVideo(
            @Part MultipartBody.Part videoFile,
            @Part MultipartBody.Part thumbFile,
            @Part(a = "my_id") RequestBody myId,
            @Part(a = "user_auth_token") RequestBody userAuthToken,
            @Part(a = "name") RequestBody uploaderName,
            @Part(a = "email") RequestBody uploaderEmail,
            @Part(a = "video_title") RequestBody videoTitle,
            @Part(a = "language") RequestBody language,
            @Part(a = "categories_id") RequestBody categoryId,
            @Part(a = "video_title_image") RequestBody titleImage,
            @Part(a = "video_title_link") RequestBody titleLink);

    /**
     * Submit a video request with the user's name, e-mail and description.
     */
    @FormUrlEncoded
    @POST(a = "video_request.php")
    Call<RequestResponse> requestVideo(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "req_name") String displayName,
            @Field(a = "req_email") String emailAddress,
            @Field(a = "req_desc") String description);

    /**
     * Fetch a random set of videos.
     */
    @FormUrlEncoded
    @POST(a = "video_random.php")
    Call<RandomVideoWrapper> getRandomVideos(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken);

    /**
     * Fetch the catalog of other apps for the "More Apps" section.
     * Two separate endpoints return the same response type.
     */
    @GET(a = "moreapps_1/moreapps_1.php")
    Call<AppsResponse> getMoreAppsAlt();

    /**
     * Has no doc comment of its own; the comment above covers both moreapps endpoints.
     */
    @GET(a = "moreapps_7/moreapps_7.php")
    Call<AppsResponse> getMoreApps();

    /**
     * Search endpoint.
     */
    @FormUrlEncoded
    @POST(a = "video_search.php")
    Call<VideoSearchWrapper> searchVideos(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken);

    /**
     * Pull the "new videos" list, paginated by offset.
     */
    @FormUrlEncoded
    @POST(a = "video_latest.php")
    Call<VideoInnerWrapper> getLatestVideos(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "data_offset") String dataOffset);

    /**
     * Fetch the videos of a language, paginated by offset.
     */
    @FormUrlEncoded
    @POST(a = "video_language.php")
    Call<VideoStatusWrapper> getLanguageVideos(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "lan_name") String languageName,
            @Field(a = "data_offset") String dataOffset);

    /**
     * Pull the "popular" list, paginated by offset.
     */
    @FormUrlEncoded
    @POST(a = "video_popular.php")
    Call<VideoInnerWrapper> getPopularVideos(
            @Field(a = "my_id") String myId,
            @Field(a = "user_auth_token") String userAuthToken,
            @Field(a = "data_offset") String dataOffset);
}
