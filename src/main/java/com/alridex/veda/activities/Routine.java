/*
 * Shows a student's class and exam routines in two tabs, filtered by the class and section in the
 * student's cached profile. With a connection, it fetches both routines through Volley behind a
 * progress dialog. Each raw JSON array is cached in shared preferences, and the class tab appears
 * once both fetches report success. Without a connection, it builds both lists from the cached
 * arrays and shows the class tab at once. Lists are always parsed back from the preferences cache,
 * never straight from a response, so each callback writes the cache before it parses.
 */
package com.alridex.veda.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.fragment.ClassRoutineFragment;
import com.alridex.veda.fragment.ExamRoutineFragment;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.ClassRoutineDataHolder;
import com.alridex.veda.interfaces.ExamRoutineDataHolder;
import com.alridex.veda.model.ClassRoutine;
import com.alridex.veda.model.ClassRoutineDetail;
import com.alridex.veda.model.ExamRoutine;
import com.alridex.veda.model.ExamRoutineDetail;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Routine extends AppCompatActivity{
    /**
     * Static, so it is shared by every instance of this screen. It counts callbacks from the two
     * fetches; each fetch starts it again from 0, and it is reset to 0 after the second one
     * succeeds.
     */
    private static int routineCounter = 0;
    private Toolbar toolbar;
    /**
     * The student's class and section from the cached profile. They stay null if that profile
     * fails to parse, and then no routine entry matches them.
     */
    private String gradeFromPrefs;
    private String sectionFromPrefs;
    private TextView classRoutineTV;
    private TextView examRoutineTV;
    /**
     * The current filtered lists. Each parse replaces the list object instead of filling it, so a
     * fragment keeps the list it was given when it was created.
     */
    private List<ExamRoutine> eRoutineList = new ArrayList<>();
    private List<ClassRoutine> cRoutineList = new ArrayList<>();
    private SharedPreferences prefs;
    /**
     * primaryColor is a color string for Color.parseColor. userName is appended to the per-user
     * preference keys.
     */
    private String primaryColor, userName;
    /**
     * Built by fragmentListener and shared by both tab headers.
     */
    private View.OnClickListener listener;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        primaryColor = prefs.getString("primaryColor","");
        userName = prefs.getString("userName", "");


        Window window = getWindow();

        // setStatusBarColor exists from Lollipop on. The HSV values from ColorGenerator for a
        // darker shade of the primary color become the status bar color.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));


        initializeViews();
        configureToolbar();

        // The profile JSON cached for this user. Only its "class" and "section" are read, and they
        // filter both routines.
        String studentProfile = prefs.getString("studentProfileDetail"+ userName, "");

        try {
            JSONObject profile = new JSONObject(studentProfile);
            gradeFromPrefs = profile.getString("class");
            sectionFromPrefs = profile.getString("section");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shown only on the online path and dismissed by the status callback below.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar));

        if(new Utilities(getApplicationContext()).hasInternetConnection()) {
            progressDialog.setMessage(getResources().getString(R.string.loadingRoutine));
            progressDialog.show();
            // The callback gets "true" or "false". It shows the class tab only on "true" while the
            // activity is not finishing, and dismisses the dialog either way.
            getRoutinesFromServer(new RoutineStatusDataHolder() {
                @Override
                public void setRoutineStatusDataHolder(String status) {
                    if(status.equals("true") && !isFinishing())
                        setDefaultFragment();

                    progressDialog.dismiss();
                }
            });

        }else{
          // Offline, both lists come from whatever earlier fetches cached.
          getClassRoutineFromJson(gradeFromPrefs, sectionFromPrefs);
          getExamRoutineFromJson(gradeFromPrefs);

            setDefaultFragment();
        }

        // Both headers share the primary color. The class tab starts selected in full white and
        // the exam tab in translucent white, which matches the fragment setDefaultFragment shows.
        classRoutineTV.setBackgroundColor(Color.parseColor(primaryColor));
        examRoutineTV.setBackgroundColor(Color.parseColor(primaryColor));

        classRoutineTV.setTextColor(Color.WHITE);
        examRoutineTV.setTextColor(Color.parseColor("#B4FFFFFF"));

        // The listener must be built before it is attached, or both headers would get a null
        // listener.
        fragmentListener();

        classRoutineTV.setOnClickListener(listener);
        examRoutineTV.setOnClickListener(listener);

    }

    /**
     * Shows each received notice, from its "title" and "message" extras, in a dialog whose button
     * only closes it. Nothing is shown while the activity is finishing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(!isFinishing()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Routine.this);
                alertDialog.setTitle(intent.getStringExtra("title"));
                alertDialog.setMessage(intent.getStringExtra("message"));
                alertDialog.setPositiveButton(Routine.this.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog ,int i) {
                    }
                });
                alertDialog.create().show();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, as onPause does.
        LocalBroadcastManager.getInstance(Routine.this).unregisterReceiver(mNotificationReceiver);
    }

    /**
     * Only local broadcasts with the action "1000" reach the receiver. Registering on each resume
     * pairs with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        // register your BroadcastReceiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    protected void onPause() {
        LocalBroadcastManager.getInstance(Routine.this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    /**
     * Builds the single listener for both headers. It identifies the tapped header by comparing
     * the view with the found header views, recolors both headers and rebuilds that tab's list
     * from the cache. It then replaces the container's fragment with a new one that holds the
     * list.
     */
    private void fragmentListener(){
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment routineFragment = null;
                if(v == findViewById(R.id.classRoutineTV)) {

                    classRoutineTV.setTextColor(Color.WHITE);
                    examRoutineTV.setTextColor(Color.parseColor("#B4FFFFFF"));

                    // Parsing again here picks up cache data written by fetches that finished
                    // after the last parse.
                    getClassRoutineFromJson(gradeFromPrefs, sectionFromPrefs);

                    routineFragment = new ClassRoutineFragment(cRoutineList);

                }

                if (v == findViewById(R.id.examRoutineTV)) {

                    classRoutineTV.setTextColor(Color.parseColor("#B4FFFFFF"));
                    examRoutineTV.setTextColor(Color.WHITE);

                    getExamRoutineFromJson(gradeFromPrefs);

                    routineFragment = new ExamRoutineFragment(eRoutineList);
                }


                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.routineContainer, routineFragment);
                transaction.commit();
            }
        };
    }

    /**
     * Starts both fetches together, so their callbacks may arrive in either order. Each callback
     * caches its data, counts itself and, on success, parses its list again from the cache. A
     * success that brings the counter to 2 reports "true". For example, if the class fetch answers
     * first, the counter becomes 1, its list is parsed and nothing is reported. When the exam
     * fetch answers, the counter becomes 2, "true" is reported and the counter returns to 0.
     */
    private void getRoutinesFromServer(final RoutineStatusDataHolder routineStatusDataHolder){
        routineCounter = 0;
        // One editor serves both callbacks. apply updates the in-memory preferences at once, so
        // the parse after each apply reads the new data.
        final SharedPreferences.Editor editor = prefs.edit();
        getClassRoutineFromServer(new ClassRoutineDataHolder() {
            @Override
            public void setClassRoutineDataHolder(String status, String data) {
                // Caches the routine array text received as data, keyed per user.
                editor.putString("classRoutineResponse" + userName, data);
                // This also runs on failure, where the error listener passes back the cached array
                // and it is stored again. A null data, as sent for a status other than "true",
                // removes the key.
                editor.apply();

                // Failures are counted too, so any second callback brings the counter to 2.
                routineCounter++;

                if (status.equals("true")) {
                    getClassRoutineFromJson(gradeFromPrefs, sectionFromPrefs);
                    if(routineCounter == 2) {
                        routineStatusDataHolder.setRoutineStatusDataHolder("true");
                        routineCounter = 0;
                    }

                }else {
                    routineStatusDataHolder.setRoutineStatusDataHolder("false");
                }
            }
        });
        getExamRoutineFromServer(new ExamRoutineDataHolder() {
            @Override
            public void setRoutineDataHolder(String status, String data) {
                // Unlike the class cache, this key has no user suffix, so all users on the device
                // share it.
                editor.putString("examRoutineResponse", data);
                editor.apply();

                routineCounter++;

                if (status.equals("true")) {
                    getExamRoutineFromJson(gradeFromPrefs);
                    if(routineCounter == 2) {
                        routineStatusDataHolder.setRoutineStatusDataHolder("true");
                        routineCounter = 0;
                    }
                }else {
                    routineStatusDataHolder.setRoutineStatusDataHolder("false");
                }
            }
        });
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.routineToolbar);
        classRoutineTV = findViewById(R.id.classRoutineTV);
        examRoutineTV = findViewById(R.id.examRoutineTV);
    }

    /**
     * Colors the toolbar, installs it as the action bar and turns on the up arrow, which
     * onOptionsItemSelected handles.
     */
    private void configureToolbar(){
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            setTitle(getResources().getString(R.string.routine));
        }
    }


    /**
     * The up arrow closes this screen. Every item still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Expects a JSON object with "status" and "message". When status is "true", "message" is
     * passed on as the routine array text. Otherwise the holder gets "false" and null; a failed
     * request gives "false" and the cached routine.
     */
    private void getClassRoutineFromServer(final ClassRoutineDataHolder classRoutineDataHolder) {
        // The endpoint is chosen per app through AppConstants.appId.
        String url = "https://www.school-api.example/school/json/classRoutine/"+AppConstants.appId;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A body that is not a JSON object, or that lacks "status" or
                            // "message", is only logged, and the holder is not called for it.
                            JSONObject jsonObj = new JSONObject(response);

                            String status = jsonObj.getString("status");

                            if(status.equals("true")) {
                                String data = jsonObj.getString("message");
                                classRoutineDataHolder.setClassRoutineDataHolder(status, data);
                            }else{
                                classRoutineDataHolder.setClassRoutineDataHolder("false", null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // The holder still hears of the failure, with the cached routine so it is kept.
                classRoutineDataHolder.setClassRoutineDataHolder("false", prefs.getString("classRoutineResponse" + userName, null));
            }
        });

// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * There is no status wrapper here. The whole body is passed on as the exam routine array and
     * is always reported as "true"; a failed request gives "false" and the cached routine.
     */
    private void getExamRoutineFromServer(final ExamRoutineDataHolder examRoutineDataHolder){
        String url = "https://www.school-api.example/school/json/examRoutine/"+AppConstants.appId;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The raw body goes on unchecked. Whether it parses as an array is found
                        // out only later, in getExamRoutineFromJson.
                        examRoutineDataHolder.setRoutineDataHolder("true", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // Falls back to the cached exam array, or to null if none was cached.
                examRoutineDataHolder.setRoutineDataHolder("false", prefs.getString("examRoutineResponse", null));
            }
        });

// Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the class routine list from the cached array, keeping only entries whose class and
     * section both equal the student's. Each kept entry becomes one day's routine with its
     * periods. For example, with profile class "5" and section "A", an entry with class "5" and
     * section "B" is skipped.
     */
    private void getClassRoutineFromJson(String gradeFromPrefs, String sectionFromPrefs){
     String classRoutineResponse = prefs.getString("classRoutineResponse" + userName, "");
     List<ClassRoutine> classRoutineList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(classRoutineResponse);
            for (int i=0; i<array.length();i++) {
                JSONObject cObj = array.getJSONObject(i);

                ClassRoutine classRoutine = new ClassRoutine();

                // All three keys are read before the match check, so an entry missing any of them
                // ends the loop, even an entry for another class.
                String classGrade = cObj.getString("class");
                String classSection = cObj.getString("section");
                String classDay = cObj.getString("day");

                if (classGrade.equals(gradeFromPrefs) && classSection.equals(sectionFromPrefs)){
                    classRoutine.setGrade(classGrade);
                    classRoutine.setSection(classSection);
                    classRoutine.setDay(classDay);

                    List<ClassRoutineDetail> classRoutineDetailList = new ArrayList<>();
                    JSONArray detailArray = cObj.getJSONArray("detail");

                    for (int j = 0; j < detailArray.length(); j++) {
                        JSONObject dObj = detailArray.getJSONObject(j);

                        // Every period needs all four keys. A missing key throws, which ends the
                        // whole parse.
                        String subject = dObj.getString("subject");
                        String startTime = dObj.getString("start_time");
                        String endTime = dObj.getString("end_time");
                        String teacher = dObj.getString("teacher");

                        ClassRoutineDetail detail = new ClassRoutineDetail();
                        detail.setSubject(subject);
                        detail.setStartTime(startTime);
                        detail.setEndTime(endTime);
                        detail.setTeacherName(teacher);

                        classRoutineDetailList.add(detail);
                    }

                    classRoutine.setDetailList(classRoutineDetailList);

                    classRoutineList.add(classRoutine);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is assigned after the try, so a parse error keeps the entries built before it.
        cRoutineList = classRoutineList;
    }

    /**
     * Follows the same pattern for exams, but filters by class alone, since the exam array carries
     * no section. Every entry's header fields are read before the filter, so any entry missing one
     * of them ends the loop.
     */
    private void getExamRoutineFromJson(String gradeFromPrefs){
        String examRoutineResponse = prefs.getString("examRoutineResponse", "");
        List<ExamRoutine> examRoutineList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(examRoutineResponse);
            for (int i = 0; i< array.length(); i++) {

                ExamRoutine examRoutine = new ExamRoutine();
                JSONObject dObj = array.getJSONObject(i);

                String id = dObj.getString("id");
                String exam = dObj.getString("exam");
                String description = dObj.getString("description");
                String classGrade = dObj.getString("class");
                String examStart = dObj.getString("exam_start");
                String examEnd = dObj.getString("exam_end");

                examRoutine.setId(id);
                examRoutine.setExam(exam);
                examRoutine.setDescription(description);
                examRoutine.setGrade(classGrade);
                examRoutine.setExamStart(examStart);
                examRoutine.setExamEnd(examEnd);

                if (dObj.getString("class").equals(gradeFromPrefs)) {

                    List<ExamRoutineDetail> examRoutineDetailList = new ArrayList<>();

                    JSONArray detailArray = dObj.getJSONArray("detail");

                    for (int j = 0; j < detailArray.length(); j++) {
                        JSONObject eObj = detailArray.getJSONObject(j);

                        ExamRoutineDetail detail = new ExamRoutineDetail();

                        String subject = eObj.getString("subject");
                        // All eight detail keys are required. A missing key throws and keeps only
                        // the exams completed before it.
                        String date_time = eObj.getString("date_time");
                        String fullMarks = eObj.getString("full_marks");
                        String passMarks = eObj.getString("pass_marks");
                        String examDate = eObj.getString("exam_date");
                        String nepaliExamDate = eObj.getString("nepali_exam_date");
                        String startTime = eObj.getString("exam_start_time");
                        String endTime = eObj.getString("exam_end_time");

                        detail.setSubject(subject);
                        detail.setDate_time(date_time);
                        detail.setFullMarks(fullMarks);
                        detail.setPassMarks(passMarks);
                        detail.setExamDate(examDate);
                        detail.setNepaliExamDate(nepaliExamDate);
                        detail.setExamStartTime(startTime);
                        detail.setExamEndTime(endTime);

                        examRoutineDetailList.add(detail);
                    }

                    examRoutine.setExamRoutine_detailList(examRoutineDetailList);

                    examRoutineList.add(examRoutine);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with the class list, a new list object replaces the field, and exams parsed before an
        // error are kept.
        eRoutineList = examRoutineList;
    }

    /**
     * Shows the class tab, matching the initial tab colors set in onCreate. The fetches may answer
     * after the screen has stopped, so the commit is allowed after its state is saved.
     */
    private void setDefaultFragment(){
        Fragment classRoutine = new ClassRoutineFragment(cRoutineList);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.routineContainer, classRoutine);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Receives "true" after both fetches succeed, or "false" when a class fetch returns a status
     * other than "true" or either fetch fails.
     */
    interface RoutineStatusDataHolder{
        void setRoutineStatusDataHolder(String responseText);
    }

}
