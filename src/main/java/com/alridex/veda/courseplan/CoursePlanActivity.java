/*
 * Fetches and lists either the course plans or the lesson plans of one course, depending on the
 * isLesson intent extra. onCreate creates an empty adapter in initializeViews, then calls
 * getCourseList or getLessonList. Both follow the same steps: check connectivity, show a blocking
 * progress dialog, send a Retrofit request with credentials read from default shared preferences,
 * and convert the response body to a JSONObject. When status is the string true they parse its
 * data array into a list, and finally they either hand that list to the adapter or show the
 * no-data placeholder. Network failures and malformed responses dismiss the dialog and show a
 * toast.
 */
package com.alridex.veda.courseplan;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.alridex.xavier_godawari.R;
import com.solidfire.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CoursePlanActivity extends BaseAppCompatActivity {

    private SharedPreferences prefs;
    private String primaryColor;
    private ProgressDialog progressDialog;
    private RecyclerView coursePlanRV;
    private CoursePlanAdapter coursePlanAdapter;
    private Toolbar toolbar;
    /**
     * Replaced by the parsed server list in the response callbacks. The adapter starts with this
     * empty list and receives the new one through add.
     */
    List<CoursePlanModel.Data> coursePlanModelList = new ArrayList<>();
    private RelativeLayout no_data_placeholder;
    private boolean isLesson = false;
    /**
     * In lesson mode this holds the course id from the intent, which is appended to the lesson
     * list request path.
     */
    private String course_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_plan);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = prefs.getString("primaryColor", "");
        // Both extras are read before initializeViews, because the adapter is built with isLesson.
        if (getIntent() != null) {
            isLesson = getIntent().getBooleanExtra("isLesson", false);
            course_id = getIntent().getStringExtra("coursePlanId");
        }
        setStatusBar(primaryColor);
        initializeViews();

        if (isLesson) {
            configureToolbar(toolbar, getResources().getString(R.string.lesson_plan), primaryColor);
            getLessonList();
        } else {
            configureToolbar(toolbar, getResources().getString(R.string.course_plan), primaryColor);
            getCourseList();
        }


    }

    public void initializeViews() {
        toolbar = findViewById(R.id.assetsToolbar);
        coursePlanRV = findViewById(R.id.coursePlanRV);
        no_data_placeholder = findViewById(R.id.no_data_placeholder);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The adapter holds this still-empty list until a response arrives and add replaces it.
        coursePlanAdapter = new CoursePlanAdapter(this, coursePlanModelList, isLesson);
        coursePlanRV.setAdapter(coursePlanAdapter);
        coursePlanRV.setLayoutManager(mLayoutManager);

    }

    private void getCourseList() {
        Utilities utilities = new Utilities(CoursePlanActivity.this);
        //check for internet and get the course plan list
        if (utilities.hasInternetConnection()) {
            // The dialog is indeterminate. It is dismissed in the success, error-status,
            // JSON-error and failure paths below.
            progressDialog = ProgressDialog.show(CoursePlanActivity.this, "", "Loading Course Plan...", true);
            // Missing preference values are sent as empty strings.
            String user_id = prefs.getString("app_user_id", "");
            String appId = AppConstants.appId;
            String publicKey = prefs.getString("publicKey", "");
            String classes = prefs.getString("class", "");

            String coursePlanURL = "https://www.schoolportal.example/school/userControlJson/coursePlanList";

            // enqueue runs the call asynchronously and delivers onResponse or onFailure on the
            // main thread, so the callbacks can update views directly.
            ApiClient.getClient().create(RetrofitApiService.class).coursePlanListRequest(publicKey, coursePlanURL, appId, user_id, classes).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    try {
                        // The body, whatever object the converter produced, is written back to
                        // JSON text with one Gson library so that org.json can read its status,
                        // data and message fields.
                        JSONObject jsonRESULTS = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonRESULTS.has("status")) {
                            // get returns the raw value, so only the string "true" passes; a JSON
                            // boolean true would come back as a Boolean and not equal it.
                            if (jsonRESULTS.get("status").equals("true")) {
                                com.google.gson.Gson gson = new GsonBuilder().create();
                                // The anonymous TypeToken subclass keeps the generic element type
                                // that erasure would lose, so Gson builds CoursePlanModel.Data
                                // objects instead of maps.
                                Type listType = new TypeToken<List<CoursePlanModel.Data>>() {
                                }.getType();
                                coursePlanModelList = gson.fromJson(jsonRESULTS.getString("data"), listType);

                            } else {
                                // After this branch, and also when status is absent, the list
                                // stays as it was, and the empty check below then shows the
                                // placeholder.
                                progressDialog.dismiss();
                                Utilities.CustomToast.show(jsonRESULTS.getString("message"), Utilities.CustomToast.WARNING);
                            }
                        }

                        // An empty list hides the recycler and fills the shared placeholder with
                        // its image and with course plan header and footer texts.
                        if (coursePlanModelList.isEmpty()) {
                            progressDialog.dismiss();
                            coursePlanRV.setVisibility(View.GONE);
                            no_data_placeholder.setVisibility(View.VISIBLE);
                            ImageView noData = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                            Glide.with(CoursePlanActivity.this)
                                    .load(R.mipmap.no_data_found_placeholder)
                                    .into(noData);
                            TextView no_data_tv = no_data_placeholder.findViewById(R.id.no_data_header);
                            no_data_tv.setText("No Course Plan");
                            TextView footer_tv = no_data_placeholder.findViewById(R.id.no_data_footer);
                            footer_tv.setText("Looks like you dont have anything in your course plan.");

                        } else {
                            coursePlanRV.setVisibility(View.VISIBLE);
                            no_data_placeholder.setVisibility(View.GONE);
                            // The adapter takes the list reference and refreshes all rows,
                            // including its heading row.
                            coursePlanAdapter.add(coursePlanModelList);
                            progressDialog.dismiss();
                        }


                    } catch (JSONException e) {
                        // Thrown when the text is not a JSON object or when data or message is
                        // missing; the user then gets a parsing error toast.
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    // Both type checks only log, and the same network error toast follows for any
                    // failure.
                    if (t instanceof HttpException) {
                        // We had non-2XX http error
                        Log.d("Response", t.getLocalizedMessage());
                    }
                    if (t instanceof IOException) {
                        // A network or conversion error happened
                        Log.d("Response", t.getLocalizedMessage());
                    }
                    Utilities.CustomToast.networkErrorToast();
                }
            });


        } else {
            // Without a connection no request is made and the dialog is never shown.
            Utilities.CustomToast.show("No Internet Connection", Utilities.CustomToast.WARNING);
        }
    }

    /**
     * Follows the same steps as getCourseList, but with the lesson endpoint, request method and
     * texts.
     */
    private void getLessonList() {
        Utilities utilities = new Utilities(CoursePlanActivity.this);
        //check for internet and get the lesson plan list
        if (utilities.hasInternetConnection()) {
            progressDialog = ProgressDialog.show(CoursePlanActivity.this, "", "Loading Lesson Plan...", true);
            String user_id = prefs.getString("app_user_id", "");
            String appId = AppConstants.appId;
            String publicKey = prefs.getString("publicKey", "");
            String classes = prefs.getString("class", "");

            // The course id is appended as a path segment; string concatenation turns a null id
            // from a missing extra into the text null.
            String coursePlanURL = "https://www.schoolportal.example/school/userControlJson/lessonPlanList/" + course_id;

            ApiClient.getClient().create(RetrofitApiService.class).lessonPlanListRequest(publicKey, coursePlanURL, appId, user_id).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    try {
                        JSONObject jsonRESULTS = new JSONObject(new Gson().toJson(response.body()));
                        if (jsonRESULTS.has("status")) {
                            if (jsonRESULTS.get("status").equals("true")) {
                                com.google.gson.Gson gson = new GsonBuilder().create();
                                Type listType = new TypeToken<List<CoursePlanModel.Data>>() {
                                }.getType();
                                coursePlanModelList = gson.fromJson(jsonRESULTS.getString("data"), listType);

                            } else {
                                progressDialog.dismiss();
                                Utilities.CustomToast.show(jsonRESULTS.getString("message"), Utilities.CustomToast.WARNING);
                            }
                        }

                        if (coursePlanModelList.isEmpty()) {
                            progressDialog.dismiss();
                            coursePlanRV.setVisibility(View.GONE);
                            no_data_placeholder.setVisibility(View.VISIBLE);
                            ImageView noData = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                            Glide.with(CoursePlanActivity.this)
                                    .load(R.mipmap.no_data_found_placeholder)
                                    .into(noData);
                            TextView no_data_tv = no_data_placeholder.findViewById(R.id.no_data_header);
                            no_data_tv.setText("No Lesson Plan");
                            TextView footer_tv = no_data_placeholder.findViewById(R.id.no_data_footer);
                            footer_tv.setText("Looks like you dont have anything in your lesson plan.");

                        } else {
                            coursePlanRV.setVisibility(View.VISIBLE);
                            no_data_placeholder.setVisibility(View.GONE);
                            // Filling the adapter in lesson mode makes it show chapters instead of
                            // subjects and codes.
                            coursePlanAdapter.add(coursePlanModelList);
                            progressDialog.dismiss();
                        }


                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    // Dismissed first, so the dialog does not stay on screen after a failed
                    // request.
                    progressDialog.dismiss();
                    if (t instanceof HttpException) {
                        // We had non-2XX http error
                        Log.d("Response", t.getLocalizedMessage());
                    }
                    if (t instanceof IOException) {
                        // A network or conversion error happened
                        Log.d("Response", t.getLocalizedMessage());
                    }
                    Utilities.CustomToast.networkErrorToast();
                }
            });


        } else {
            Utilities.CustomToast.show("No Internet Connection", Utilities.CustomToast.WARNING);
        }
    }
}
