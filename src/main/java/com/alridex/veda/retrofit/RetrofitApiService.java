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

    /** A page of the student's records or merits; url is relative to the base or a next_page_url. */
    @FormUrlEncoded
    @POST
    Call<Object> recordMeritList(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                                 @Field("offset") String offset);
}
