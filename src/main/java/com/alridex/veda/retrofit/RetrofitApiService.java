package com.alridex.veda.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The school server's calls made through Retrofit: form-encoded POSTs; where a caller passes a URL
 * it is the request's URL.
 */
public interface RetrofitApiService {

    @FormUrlEncoded
    @POST
    Call<Object> postDelete(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                            @Field("assignment_id") String assignmentId, @Field("file") String file);

    @FormUrlEncoded
    @POST
    Call<Object> postCaption(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                             @Field("assignment_id") String assignmentId, @Field("file_name") String fileName,
                             @Field("caption") String caption);

    @FormUrlEncoded
    @POST
    Call<Object> postSubjectListReadingMaterials(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST
    Call<Object> postListReadingMaterials(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                                          @Field("offset") String offset, @Field("subject") String subject);
}
