/*
 * Builds one Retrofit instance on first use and returns the same one after that. Every request's
 * resolved URL passes through AppController.rewriteUrl before it is sent, answers are parsed with
 * Gson, and callbacks are posted to the main thread, so enqueue callers may update views directly.
 */
package com.alridex.veda.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alridex.veda.helper.AppController;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Relative paths in RetrofitApiService are appended to this base; Retrofit requires the
     * trailing slash and rejects a base URL without one.
     */
    public static final String BASE_URL = "https://www.school-api.example/school/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(AppController.rewriteUrl(chain.request().url().toString())).build()))
                    .build();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
