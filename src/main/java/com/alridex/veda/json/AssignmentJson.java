/*
 * Fetches one month's homework and caches each successful answer per user in preferences. On a
 * request error it serves the last cached answer instead.
 */
package com.alridex.veda.json;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.interfaces.AssignmentDataHolder;

/**
 * The homework of a class and section for a month ("01".."12"). The answer is cached under
 * "assignment" plus the user name, which Homework reads when offline; a failed request hands on
 * that cached answer.
 */
public class AssignmentJson {

    public void requestAssignment(Context context, String grade, String section, String month, String studentId,
                                  AssignmentDataHolder holder) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is fixed before the request is sent, so the answer is cached under the user who
        // asked for it.
        String key = "assignment" + prefs.getString("userName", "");
        SchoolRequest.post("homework", SchoolRequest.fields("class", grade, "section", section, "month", month,
                "student_id", studentId), response -> {
            // The answer is cached before the holder runs. If nothing was ever cached, a failed
            // request hands on a single space instead.
            prefs.edit().putString(key, response).apply();
            holder.setAssignmentDataHolder(response);
        }, error -> holder.setAssignmentDataHolder(prefs.getString(key, " ")));
    }
}
