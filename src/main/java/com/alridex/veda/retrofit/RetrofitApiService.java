package com.alridex.veda.retrofit;

/**
 * The school server's calls made through Retrofit: form-encoded POSTs; where a caller passes a URL
 * it is the request's URL.
 */
public interface RetrofitApiService {
}
