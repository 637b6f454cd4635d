/*
 * Logs a student out locally. One editor removes each per-user preference, named as the key
 * followed by the username, along with the unsuffixed current-student keys. The student is then
 * dropped from the stored account list.
 */
package com.alridex.veda.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Forgets a logged-out student: its account entry, its per-user preferences (each key name below
 * followed by its username) and the current-student keys.
 */
public class RemoveUserData {

    private static final String[] CURRENT_STUDENT_KEYS = {"name", "app_user_id", "studentId", "section",
            "class", "dateOfBirth", "publicKey", "userName"};
    private static final String[] PER_USER_KEYS = {"loggedIn", "numLogin", "studentImage", "studentProfileDetail",
            "account_key", "account_response", "valid_till", "timelineSettings", "notificationResponse",
            "oldNotificationResponse", "unreadNotification", "attendanceNote", "classRoutineResponse", "assignment",
            "downloadedAssets", "downloadedAssignments", "downloadedNotes"};
    private final Activity activity;

    public RemoveUserData(Activity activity, String userName) {
        this.activity = activity;
    }

    public void removeCurrentlyActiveUserData(String userName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : PER_USER_KEYS) {
            // For userName u1, this removes loggedInu1, assignmentu1 and so on.
            editor.remove(key + userName);
        }
        for (String key : CURRENT_STUDENT_KEYS) {
            // These keys are removed whoever is current, not only when userName is the current
            // student.
            editor.remove(key);
        }
        editor.apply();
        // Runs after apply. The helper reads and rewrites studentList in the same preferences.
        new StudentAccountHelper(activity).removeStudent(userName);
    }
}
