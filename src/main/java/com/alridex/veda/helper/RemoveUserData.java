package com.alridex.veda.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Forgets a logged-out student: its account entry, its per-user preferences (keys ending in its
 * username) and the current-student keys.
 */
public class RemoveUserData {

    private static final String[] CURRENT_STUDENT_KEYS = {"name", "app_user_id", "studentId", "section",
            "class", "dateOfBirth", "publicKey", "userName"};
    private final Activity activity;

    public RemoveUserData(Activity activity, String userName) {
        this.activity = activity;
    }

    public void removeCurrentlyActiveUserData(String userName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (!userName.isEmpty() && key.endsWith(userName)) {
                editor.remove(key);
            }
        }
        for (String key : CURRENT_STUDENT_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        new StudentAccountHelper(activity).removeStudent(userName);
    }
}
