/*
 * Manages the active student account in the default SharedPreferences. On login, setCurrentStudent
 * copies a student's detail JSON into global and username-suffixed keys, adds the account to the
 * stored account list and opens the next screen. logOutJSON asks the server to log out and, only
 * on a "true" status, cancels that student's alarms, deletes its data and switches to the first
 * remaining account or opens the Dashboard. repairUserJson rewrites an older shape of the stored
 * account list once. Every method shares the same preferences, and many keys are built from the
 * current username or "studentId".
 */
package com.alridex.veda.Utilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.activities.ChangePasswordFirstTime;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.helper.AlarmUtils;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.helper.CalenderNotificationUtil;
import com.alridex.veda.helper.LibraryAlarmUtils;
import com.alridex.veda.helper.RemoveUserData;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.interfaces.LogOut;
import com.alridex.veda.json.LogOutJson;
import com.alridex.veda.login.LoginResponseModel;
import com.alridex.veda.model.Student;
import com.alridex.veda.services.AssignmentReminderService;
import com.alridex.veda.services.BirthdayReminderServices;
import com.alridex.veda.services.CalendarServices;
import com.alridex.veda.services.HomeworkReminderServices;
import com.alridex.veda.services.LibraryBookReminderService;
import com.solidfire.gson.Gson;
import com.solidfire.gson.GsonBuilder;
import com.solidfire.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {

    /**
     * Read once in the constructor from "userName"; checkLogin, hasTimelineSettings and logOutUser
     * use this snapshot, so a later updateStudentDetail that changes "userName" is seen only by a
     * new UserUtil.
     */
    private String userName;
    private SharedPreferences sf;


    public UserUtil () {
        // Uses the application context from AppController, so the constructor needs no Context
        // argument.
        sf = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getApplicationContext());
        userName = sf.getString("userName", "");
    }

    /**
     * For each server response, logOutJSON calls exactly one of these: success after the local
     * logout has run, failure on any other status or on an unparsable reply.
     */
    public interface LogOutCallBack {
        void onLogOutSuccess(String success);

        void onLogOutFailure(String failure);
    }

    /**
     * One-time migration of "studentList" from an array of single-key objects, each mapping a
     * student name to that student's detail JSON string, into a Gson-serialized list of Student
     * objects. It does nothing if "jsonRepair" is already set or no list is stored.
     */
    public void repairUserJson(Activity activity){

        if (sf.contains("jsonRepair")) {
            return;
        }

        if(!sf.contains("studentList")) {
            return;
        }

        String userName = sf.getString("userName", "");

        String strStudentDetail = sf.getString("studentList", "[]");

        List<Student> studentArrayList = new ArrayList<>();

        try {
            //get student list as json array from SharedPreference
            JSONArray jsonArray = new JSONArray(strStudentDetail);
            //loop through the jsonArray
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                JSONObject jsonObject = jsonArray.getJSONObject(ii);

                //the object will have only 1 key value pair {"<student name>":"string containing all data"}
                //the temp variable contains that key
                String temp = "";
                // Every key is visited, so an object holding several keys yields one Student per
                // key whose value parses.
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    temp = iterator.next();

                    //check if the corresponding value is parsable
                    try {
                        // Only checks that the value is a JSON object; a value that is not throws,
                        // is caught below and is left out of the rewritten list.
                        JSONObject parseCheck = new JSONObject(jsonObject.getString(temp));

                        //create student model to accommodate student data
                        Student student = new Student();
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the same detail string to LoginResponseModel only to pull out
                        // image, name and username; the full string is kept as the student
                        // details.
                        LoginResponseModel loginResponseModel = gson.fromJson(jsonObject.getString(temp), new TypeToken<LoginResponseModel>() {}.getType());
                        student.setImage(loginResponseModel.getImage());//set image
                        student.setName(loginResponseModel.getName());//set name
                        student.setUserName(loginResponseModel.getUsername());//set username
                        student.setStudentDetails(jsonObject.getString(temp));//set student details
                        studentArrayList.add(student);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Utilities.showDebug("before repair", strStudentDetail);
            Utilities.showDebug("after response", new Gson().toJson(studentArrayList));


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written even when the outer parse failed, so an unreadable list is replaced by the
        // entries collected so far (empty if the array itself could not be parsed); the flag set
        // next keeps the repair from running again.
        sf.edit().putString("studentList",  new Gson().toJson(studentArrayList)).apply();
        sf.edit().putBoolean("jsonRepair", true).apply();

    }

    /**
     * The flag is stored as "loggedIn" plus the username, for example "loggedIns101", and set to
     * true by updateStudentDetail.
     */
    public boolean checkLogin() {
        return sf.getBoolean("loggedIn" + userName, false);
    }

    /**
     * True only when a non-empty "timelineSettings" string exists for the username captured at
     * construction.
     */
    public boolean hasTimelineSettings() {
        String timelineSettings = sf.getString("timelineSettings" + userName, "");
        return !timelineSettings.equalsIgnoreCase("");
    }

    /**
     * Makes the given account active: stores its fields, ensures timeline settings, adds it to the
     * account list, then starts the next screen and finishes the activity. The JSON needs "name",
     * "username", "image" and "num_login"; a missing key throws, skipping storage and navigation,
     * but birthday scheduling below still runs.
     */
    public void setCurrentStudent(Activity activity, String strStudentDetail, boolean checkNumLogin) {

        try {
            JSONObject jsonObjectStudentDetail = new JSONObject(strStudentDetail);
            String strName = jsonObjectStudentDetail.getString("name");
            String strUsername = jsonObjectStudentDetail.getString("username");

            String strImage = jsonObjectStudentDetail.getString("image");
            String strNumLogin = jsonObjectStudentDetail.getString("num_login");

            // Writes the per-account keys and makes this username the stored "userName" before the
            // account is added and a screen opens.
            updateStudentDetail(strStudentDetail);

            if (!hasTimelineSettings()) {
                Utilities.saveDefaultTimelineSetting(strUsername);
            }

            addStudent(strUsername, strName, strImage, strStudentDetail);
            Utilities.saveDefaultTimelineSetting(strUsername);
            // A "num_login" of "0" with checkNumLogin true marks a first login and opens
            // ChangePasswordFirstTime, unless AppConstants.appId is "138", which opens the
            // Dashboard. With checkNumLogin false, as logOutUser passes, "0" also opens the
            // Dashboard.
            if (strNumLogin.equals("0") && checkNumLogin) {
                if (!AppConstants.appId.equals("138")) {
                    Intent intent = new Intent(activity, ChangePasswordFirstTime.class);
                    // CLEAR_TOP together with finish() keeps the calling activity out of the back
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Intent intent = new Intent(activity, Dashboard.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placed after the try/catch, so it runs even when the detail JSON could not be parsed.
        CalenderNotificationUtil.ScheduleAlarm.scheduleBirthdayWishes();

    }

    /**
     * Builds a Student from the given fields plus the full detail JSON and hands it to
     * StudentAccountHelper, which stores it in the account list.
     */
    private void addStudent(String strUserName, String strStudentName, String strStudentImageURL, String strStudentDetail) {
        // create student model to hold data of the student
        Student student = new Student();

        student.setName(strStudentName);//set student's name
        student.setImage(strStudentImageURL);//set student's image url
        student.setUserName(strUserName);//set student's username
        student.setStudentDetails(strStudentDetail);//set Student detail json

        StudentAccountHelper studentAccountHelper = new StudentAccountHelper(AppController.getInstance().getApplicationContext());

        //add student to the list
        studentAccountHelper.addNewStudent(student);
    }

    /**
     * Local half of logout, run only after the server has confirmed it. Alarms are cancelled first
     * because cancelAllScheduleAlarm reads the current "studentId" and its stored alarm ids from
     * preferences before this user's data is removed.
     */
    private void logOutUser(Activity activity) {

        //cancel alarms
        cancelAllScheduleAlarm(activity);

        //remove all the data of current student

        RemoveUserData removeUserData = new RemoveUserData(activity, userName);

        // Removes data for the username captured when this instance was built.
        removeUserData.removeCurrentlyActiveUserData(userName);

        StudentAccountHelper studentAccountHelper = new StudentAccountHelper(activity);
        List<Student> students = studentAccountHelper.getStudentList();
        //if there is another student load it
        if (students.size() > 0) {
            // Falls back to the first remaining account and passes false, so the password-change
            // screen is not forced. setCurrentStudent opens the Dashboard itself.
            Student student = students.get(0);
            // A new instance is used so its constructor reads "userName" again from preferences.
            UserUtil userUtil = new UserUtil();
            userUtil.setCurrentStudent(activity, student.getStudentDetails(), false);
        } else {
            //open class Dashboard
            Intent intent = new Intent(activity, Dashboard.class);
            // When no account remains, the Dashboard opens without finishing the calling activity,
            // unlike the path through setCurrentStudent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Copies the detail JSON into one editor batch. Unsuffixed keys such as "name", "studentId",
     * "class" and "userName" describe the active student, while keys ending in the username keep
     * per-account values. Each listed field must exist; one missing key throws before apply, so
     * nothing from this call is written.
     */
    public void updateStudentDetail(String strStudentDetail) {
        SharedPreferences.Editor editor = sf.edit();

        try {
            JSONObject jsonObjectStudentDetail = new JSONObject(strStudentDetail);
            String strName = jsonObjectStudentDetail.getString("name");
            String strAppUserID = jsonObjectStudentDetail.getString("app_user_id");

            String strUserName = jsonObjectStudentDetail.getString("username");
            String strStudentImageURL = jsonObjectStudentDetail.getString("image");
            String strNumLogin = jsonObjectStudentDetail.getString("num_login");
            String strId = jsonObjectStudentDetail.getString("id");
            String strClass = jsonObjectStudentDetail.getString("class");
            String strSection = jsonObjectStudentDetail.getString("section");
            String strDOBAD = jsonObjectStudentDetail.getString("dob_ad");
            String strPublicKey = jsonObjectStudentDetail.getString("public_key");
            String strAccountKey = jsonObjectStudentDetail.getString("account_key");

            editor.putBoolean("loggedIn" + strUserName, true);
            editor.putString("name", strName);
            editor.putString("app_user_id", strAppUserID);
            editor.putString("numLogin" + strUserName, strNumLogin);
            editor.putString("studentId", strId);
            editor.putString("section", strSection);
            editor.putString("class", strClass);
            editor.putString("dateOfBirth", strDOBAD);
            editor.putString("publicKey", strPublicKey);
            editor.putString("device", "android");
            editor.putString("userName", strUserName);
            editor.putString("studentImage" + strUserName, strStudentImageURL);
            editor.putString("studentProfileDetail" + strUserName, strStudentDetail);
            editor.putString("account_key" + strUserName, strAccountKey);
            // Optional field: if it is absent, any earlier "valid_till" value for this username
            // stays as it was.
            if (jsonObjectStudentDetail.has("valid_till")) {
                String strValidTill = jsonObjectStudentDetail.getString("valid_till");
                editor.putString("valid_till" + strUserName, strValidTill);
            }

            // apply() commits every put above together, writing to disk asynchronously.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.showDebug("Update ", "Student Profile Parsing  error");
        }
    }

    /**
     * Sends the stored "app_user_id" and "registration_id" through LogOutJson, and handles the
     * reply in the callback. Local data is changed only when "status" reads as the string "true";
     * any other status or a reply that is not JSON reports failure and leaves everything in place.
     */
    public void logOutJSON(Activity activity, final LogOutCallBack callBack) {

        String strAppUserId = sf.getString("app_user_id", "");
        String strRegID = sf.getString("registration_id", "");

        LogOutJson logOutJson = new LogOutJson();
        logOutJson.requestLogout(strAppUserId, strRegID, new LogOut() {
            @Override
            public void setLogoutData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");

                    if (status.equals("true")) {
                        logOutUser(activity);
                        // logOutUser runs before the success callback, so the caller already sees
                        // the account switched or the Dashboard started.
                        callBack.onLogOutSuccess("Successfully logged out.");
                    } else {
                        callBack.onLogOutFailure("Log out failed.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onLogOutFailure("Log out failed.");
                }
            }
        });
    }

    /**
     * Cancels each alarm family for the current student: calendar service alarms, calendar alarms
     * per category, library reminders, and the birthday, homework and assignment alarms whose
     * request codes are stored under keys ending in "studentId".
     */
    private void cancelAllScheduleAlarm(Activity activity) {
        AlarmUtils.cancelAllAlarms(activity, new Intent(activity, CalendarServices.class));

        try {
            //get list of calendar categorized alarm set
            JSONArray jsonArray = new JSONArray(sf.getString("calender_response_setting", "[]"));

            for (int ii = 0; ii < jsonArray.length(); ii++)
                CalenderNotificationUtil.cancelAlarmByCategory(jsonArray.getString(ii));


        } catch (Exception e) {
            e.printStackTrace();
        }

        LibraryAlarmUtils.cancelAllAlarms(activity, new Intent(activity, LibraryBookReminderService.class));

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Birthday request code stored as a string for this student; when it is missing, parsing
        // "" throws and the catch only logs it.
        String pendingID = sf.getString("birthday" + sf.getString("studentId", ""),/** storing pending intent id with current student account */
                "");
        Intent intent = new Intent(activity, BirthdayReminderServices.class);
        try {
            // AlarmManager matches the PendingIntent by request code and by an intent with the
            // same target class, so both must equal those used when the alarm was set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(pendingID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pendingIntent);
        } catch (Exception e) {
            Utilities.showDebug("Alaram", "AlarmManager update was not canceled. " + e.toString());
        }

        intent = new Intent(activity, HomeworkReminderServices.class);

        Set<String> allHomeworkPendingId = sf.getStringSet("homework" + sf.getString("studentId", ""),/** storing pending intent id with current student account */
                new HashSet<>());

        // Each stored code is cancelled on its own; a code that is not numeric is skipped by the
        // catch without stopping the loop.
        for (String homeworkPendingID : allHomeworkPendingId) {
            try {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(homeworkPendingID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Assignment alarms are set on AssignmentReminderService with two codes: the id and the
        // id followed by "1".
        intent = new Intent(activity, AssignmentReminderService.class);

        Set<String> allAssignmentPendingId = sf.getStringSet("assignment" + sf.getString("studentId", ""),/** storing pending intent id with current student account */
                new HashSet<>());

        for (String assignmentPendingID : allAssignmentPendingId) {
            try {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, Integer.parseInt(assignmentPendingID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pendingIntent);
                // For a stored id "42" this cancels request codes 42 and 421. An id whose suffixed
                // form exceeds the int range throws here after the first cancel has already run.
                am.cancel(PendingIntent.getBroadcast(activity, Integer.parseInt(assignmentPendingID + "1"), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
