/*
 * Makes the two online-class calls through Retrofit: fetching running classes for the stored class
 * and section, and posting attendance for a joined class. Both send the app id and the user id
 * read in the constructor, turn the untyped response body back into JSON with Gson, and read its
 * status and message keys. Fetch results go to an OnlineClassRequestListener. Attendance has no
 * listener and retries through retryAttendance, whose counter belongs to this instance, so each
 * new OnlineClassRequest starts with a fresh retry budget.
 */
package com.alridex.veda.online_classs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OnlineClassRequest {

  private String appuserid, appid;
  private SharedPreferences sharedPreferences;
  /**
   * Counts attendance retries across the whole retry chain of this instance; the fetch call never
   * touches it.
   */
  private int counter = 0;

  public OnlineClassRequest() {
    counter = 0;
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getAppContext());
    appuserid = sharedPreferences.getString("app_user_id", "");
    sharedPreferences.getString("publicKey", "");
    appid = AppConstants.appId;
  }

  public void getOnlineClasses(final OnlineClassRequestListener onlineClassRequestListener) {

    // Class and section are read on each call rather than in the constructor, and are empty
    // strings when not stored.
    String sClass = sharedPreferences.getString("class", "");
    String sSection = sharedPreferences.getString("section", "");

    ApiClient.getClient()
        .create(RetrofitApiService.class)
        .getOnlineClasses(appid, appuserid, sClass, sSection)
        .enqueue(new Callback<Object>() {
          @Override
          public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

            try {

              // The body arrives as generic Gson maps and lists, so it is written back to JSON
              // text for org.json. An unsuccessful reply has a null body, which becomes "null",
              // fails here and ends in "Parse error".
              JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

              // Status is matched ignoring case, so "True" also counts; any other value passes the
              // message key on as the error text.
              if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // With a true status, message must hold a JSON array of class objects; the
                // TypeToken keeps the element type so Gson builds OnlineClassRequestModel items.
                List<OnlineClassRequestModel> onlineClassRequestModels = gson.fromJson(jsonObject.getString("message"), new TypeToken<List<OnlineClassRequestModel>>() {}.getType());
                onlineClassRequestListener.onSuccess(onlineClassRequestModels);
                Utilities.showDebug("online class response", new Gson().toJson(onlineClassRequestModels));

              } else
                onlineClassRequestListener.onFailure(jsonObject.getString("message"));

            } catch (Exception e) {
              // The catch covers parsing, missing keys and any exception thrown by the listener's
              // onSuccess alike.
              onlineClassRequestListener.onFailure("Parse error");
            }
          }

          @Override
          public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
            // Transport failures are labelled by type: an IOException gives "Network error.", an
            // HttpException gives "Server error.", and anything else "Network Failed".
            String errorType = (t instanceof HttpException ? "Server error." : "Network Failed");
            errorType = t instanceof IOException ? "Network error." : errorType;
            onlineClassRequestListener.onFailure(errorType);
          }
        });

  }

  public void onlineClassAttendance(final OnlineClassRequestModel onlineClassRequestModel) {

    ApiClient.getClient()
        .create(RetrofitApiService.class)
        .postOnlineClassAttendance(appid, appuserid, onlineClassRequestModel.getOnline_class_id(), "1",
            onlineClassRequestModel.getsClass(), onlineClassRequestModel.getSection_name(), onlineClassRequestModel.getSubject_name(),
            onlineClassRequestModel.getIs_group_wise(), onlineClassRequestModel.getGroup_id())
        .enqueue(new Callback<Object>() {
          @Override
          public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

            // Change response to string, get status
            try {

              JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

              // Only an explicit "false" status retries, with an empty reason; a true or any other
              // status ends the chain with nothing shown.
              if (jsonObject.getString("status").equalsIgnoreCase("false"))
                retryAttendance(onlineClassRequestModel, "");

            } catch (Exception e) {
              retryAttendance(onlineClassRequestModel, "Parse Error");
            }
          }

          @Override
          public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
            String errorType = (t instanceof HttpException ? "Server error." : "Network Failed");
            errorType = t instanceof IOException ? "Network error." : errorType;
            retryAttendance(onlineClassRequestModel, errorType);
          }
        });
  }

  private void retryAttendance(OnlineClassRequestModel onlineClassRequestModel, String status) {
    // Allows at most four attempts: failures with counter 0, 1 and 2 bump it and resend; the
    // fourth failure, with counter 3, shows the toast instead.
    if (counter < 3) {
      counter++;
      onlineClassAttendance(onlineClassRequestModel);
    } else {

      // An empty reason, from a "false" status, picks the generic text; parse and network failures
      // name their cause in the toast.
      if (!status.equals("")) {
        Utilities.CustomToast.show("Auto attendance failed due to " + status + " Please contact school administration.", Utilities.CustomToast.WARNING);
      } else {
        Utilities.CustomToast.show("Auto attendance error.. Please contact school administration.", Utilities.CustomToast.WARNING);
      }
    }
  }

  public interface OnlineClassRequestListener {

    void onSuccess(List<OnlineClassRequestModel> onlineClassRequestModels);

    void onFailure(String message);
  }
}
