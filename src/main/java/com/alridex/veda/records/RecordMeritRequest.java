/*
 * Both public requests share send, which posts the url and offset with the app id and the stored
 * app_user_id, then hands the parsed answer to a private Answer. Each public method supplies an
 * Answer that maps the JSON object onto its own model and forwards failures, so the status and
 * error handling lives in one place. Callbacks run on the main thread because ApiClient posts them
 * there.
 */
package com.alridex.veda.records;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages of the student's records and merits. The first page's url is relative to the ApiClient
 * base (userControlJson/...), a later page's is the server's next_page_url; offset is the number
 * of rows loaded so far. Status "false", an unreadable answer or a failed request goes to
 * statusFalse.
 */
public class RecordMeritRequest {

    public interface MeritData {
        void setData(MeritModel model);

        void statusFalse(String reason);
    }

    public interface RecordData {
        void setData(RecordModel model);

        void statusFalse(String reason);
    }

    /**
     * Internal bridge between send and the two public interfaces; data receives only objects whose
     * status is not "false".
     */
    private interface Answer {
        void data(JsonObject answer);

        void statusFalse(String reason);
    }

    public void meritRequest(Context context, MeritData meritData, String url, String offset) {
        send(context, url, offset, new Answer() {
            @Override
            public void data(JsonObject answer) {
                meritData.setData(new Gson().fromJson(answer, MeritModel.class));
            }

            @Override
            public void statusFalse(String reason) {
                meritData.statusFalse(reason);
            }
        });
    }

    public void recordRequest(Context context, RecordData recordData, String url, String offset) {
        send(context, url, offset, new Answer() {
            @Override
            public void data(JsonObject answer) {
                recordData.setData(new Gson().fromJson(answer, RecordModel.class));
            }

            @Override
            public void statusFalse(String reason) {
                recordData.statusFalse(reason);
            }
        });
    }

    private void send(Context context, String url, String offset, Answer answer) {
        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("app_user_id", "");
        // A Retrofit service is created from the shared client on every request. @Url resolves a
        // relative url against the base, and a full next_page_url is used as it is.
        ApiClient.getClient().create(RetrofitApiService.class)
                .recordMeritList(url, AppConstants.appId, userId, offset)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Gson turns the generically parsed body back into a JSON tree. A missing
                        // body, which Retrofit gives for an error HTTP status, becomes JsonNull
                        // and is reported as unreachable.
                        JsonElement body = new Gson().toJsonTree(response.body());
                        if (!body.isJsonObject()) {
                            answer.statusFalse("Could not reach the server. Please try again.");
                            return;
                        }
                        JsonObject object = body.getAsJsonObject();
                        // A boolean false and the string "false" both read as "false" here, so
                        // either form stops the page; any other status, or none, goes on to
                        // parsing.
                        if (object.has("status") && object.get("status").getAsString().equals("false")) {
                            answer.statusFalse(object.has("message") ? object.get("message").getAsString() : "");
                            return;
                        }
                        // A shape the model can't take, such as an object where a list is
                        // expected, makes fromJson throw JsonParseException, and that is reported
                        // instead of crashing.
                        try {
                            answer.data(object);
                        } catch (JsonParseException e) {
                            answer.statusFalse("Could not read the server's answer.");
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A failure without a message is passed on as the text "null".
                        answer.statusFalse(String.valueOf(t.getMessage()));
                    }
                });
    }
}
