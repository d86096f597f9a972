/*
 * Declares the server endpoints as a Retrofit interface, and ApiFactory.createApi builds its
 * instance. Two GET calls take no arguments. The other five are form-encoded POSTs under users/,
 * and each sends a token field marked encoded, so Retrofit puts that value into the body without
 * URL-encoding it again.
 */
package app.api;

import app.model.AppListResponse;
import app.model.CategoryResponse;
import app.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface VideoApi {

    @GET("users/getadvertise")
    Call<AppListResponse> getAdvertise();

    @GET("users/subcategories")
    Call<CategoryResponse> getSubcategories();

    /**
     * getPopularVideos and getVideos send the same four fields and differ only in their path;
     * currentPage goes out as the page field.
     */
    @FormUrlEncoded
    @POST("users/getpopularvideo")
    Call<VideoListResponse> getPopularVideos(@Field(value = "token", encoded = true) String token,
                                             @Field("category_id") int categoryId, @Field("typevalue") int typevalue, @Field("page") int currentPage);

    @FormUrlEncoded
    @POST("users/getvideo")
    Call<VideoListResponse> getVideos(@Field(value = "token", encoded = true) String token,
                                      @Field("category_id") int categoryId, @Field("typevalue") int typevalue, @Field("page") int currentPage);

    /**
     * Unlike category_id, subcategory_id is sent as a String.
     */
    @FormUrlEncoded
    @POST("users/getvideobysubcategory")
    Call<VideoListResponse> getVideosBySubcategory(@Field(value = "token", encoded = true) String token,
                                                   @Field("category_id") int categoryId, @Field("subcategory_id") String subcategoryId, @Field("typevalue") int typevalue, @Field("page") int currentPage);

    /**
     * Void as the result type means Retrofit converts no response body for this call.
     */
    @FormUrlEncoded
    @POST("users/like_video")
    Call<Void> likeVideo(@Field(value = "token", encoded = true) String token,
                         @Field("video_id") String videoId);

    /**
     * The related-video lookup sends a keyword and the video id but no page field.
     */
    @FormUrlEncoded
    @POST("users/get_related_video")
    Call<VideoListResponse> getRelatedVideos(@Field(value = "token", encoded = true) String token,
                                             @Field("video_id") String videoId, @Field("category_id") int categoryId, @Field("keyword") String keyword, @Field("typevalue") int typevalue);

}
