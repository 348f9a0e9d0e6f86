package com.calnelix.funnyvideo.buzzhunt.network;

import okhttp3.MultipartBody;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Field;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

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
import com.calnelix.funnyvideo.buzzhunt.model.searchlist.SearchListWrapper;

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
    @POST("video_category.php")
    Call<VideoCategoryWrapper> getVideoCategories(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("data_offset") String dataOffset);

    /**
     * Fetch videos in a specific category, paginated by offset.
     */
    @FormUrlEncoded
    @POST("video_list.php")
    Call<StatusListWrapper> getVideoList(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("video_cat_id") String categoryId,
            @Field("data_offset") String dataOffset);

    /**
     * Update the server-side counter of a video.
     */
    @FormUrlEncoded
    @POST("video_couner.php")
    Call<ViewerUpdateResponse> incrementVideoCounter(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("video_cat_id") String categoryId,
            @Field("video_id") String videoId,
            @Field("img_type") String counterType);

    /**
     * Fetch the splash data for the given ids.
     */
    @FormUrlEncoded
    @POST("video_splash.php")
    Call<SplashResponse> getVideoSplash(
            @Field("my_id") String myId,
            @Field("mac_id") String macId);

    /**
     * Submit a content report.
     */
    @FormUrlEncoded
    @POST("video_report.php")
    Call<ReportResponse> reportVideo(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("img_id") String videoId,
            @Field("img_name") String videoName,
            @Field("report_email") String userEmail,
            @Field("report_type") String reportType,
            @Field("report_desc") String reportDesc);

    /**
     * Submit a new video.
     * Sent as multipart: two file parts followed by the form fields.
     */
    @Multipart
    @POST("video_upload.php")
    Call<UploadResponse> uploadVideo(
            @Part MultipartBody.Part videoFile,
            @Part MultipartBody.Part thumbFile,
            @Part("my_id") RequestBody myId,
            @Part("user_auth_token") RequestBody userAuthToken,
            @Part("name") RequestBody uploaderName,
            @Part("email") RequestBody uploaderEmail,
            @Part("video_title") RequestBody videoTitle,
            @Part("language") RequestBody language,
            @Part("categories_id") RequestBody categoryId,
            @Part("video_title_image") RequestBody titleImage,
            @Part("video_title_link") RequestBody titleLink);

    /**
     * Submit a video request with the user's name, e-mail and description.
     */
    @FormUrlEncoded
    @POST("video_request.php")
    Call<RequestResponse> requestVideo(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("req_name") String displayName,
            @Field("req_email") String emailAddress,
            @Field("req_desc") String description);

    /**
     * Fetch a random set of videos.
     */
    @FormUrlEncoded
    @POST("video_random.php")
    Call<RandomVideoWrapper> getRandomVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken);

    /**
     * Fetch the catalog of other apps for the "More Apps" section.
     * Two separate endpoints return the same response type.
     */
    @GET("moreapps_1/moreapps_1.php")
    Call<AppsResponse> getMoreAppsAlt();

    /**
     * Has no doc comment of its own; the comment above covers both moreapps endpoints.
     */
    @GET("moreapps_7/moreapps_7.php")
    Call<AppsResponse> getMoreApps();

    /**
     * Search endpoint.
     */
    @FormUrlEncoded
    @POST("video_search.php")
    Call<VideoSearchWrapper> searchVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken);

    /**
     * The same search endpoint, read as the player's list of search videos.
     */
    @FormUrlEncoded
    @POST("video_search.php")
    Call<SearchListWrapper> getSearchVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken);

    /**
     * Pull the "new videos" list, paginated by offset.
     */
    @FormUrlEncoded
    @POST("video_latest.php")
    Call<VideoInnerWrapper> getLatestVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("data_offset") String dataOffset);

    /**
     * Fetch the videos of a language, paginated by offset.
     */
    @FormUrlEncoded
    @POST("video_language.php")
    Call<VideoStatusWrapper> getLanguageVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("lan_name") String languageName,
            @Field("data_offset") String dataOffset);

    /**
     * Pull the "popular" list, paginated by offset.
     */
    @FormUrlEncoded
    @POST("video_popular.php")
    Call<VideoInnerWrapper> getPopularVideos(
            @Field("my_id") String myId,
            @Field("user_auth_token") String userAuthToken,
            @Field("data_offset") String dataOffset);
}
