/*
 * Posts the profile request and dispatches on the status. "disabled" calls onStudentDisabled, and
 * "true" passes the "data" text and the message to setProfileDataHolder.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.ProfileDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's profile. The server answers status "true" with the profile in "data", or
 * "disabled" for a student the school has disabled.
 */
public class ProfileJson {

    public void getUserProfileFromServer(String apiKey, String appUserId, String studentId, ProfileDataHolder holder) {
        SchoolRequest.post("profile", SchoolRequest.fields("user_id", appUserId, "student_id", studentId,
                "public_key", apiKey), response -> {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                // Any other status, an unreadable answer or a failed request calls neither holder
                // method, so the screen gets no callback; optString gives "" when "message" is
                // absent.
                if (status.equals("disabled")) {
                    holder.onStudentDisabled(object.optString("message"));
                } else if (status.equals("true")) {
                    holder.setProfileDataHolder(object.getString("data"), object.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> error.printStackTrace());
    }
}
