/*
 * Posts a leave note with its dates and cause and reports exactly one holder.onResponse call. The
 * holder gets the server's status and message, or "false" with a fixed text when the answer is
 * unreadable or the request fails.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.JsonResponseHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a leave note: its cause, detail and the days absent ("yyyy-MM-dd"). The holder gets the
 * server's status and message.
 */
public class SendAttendanceNote {

    public void getAttendanceNote(String appUserId, String cause, String detail, String absentFrom, String absentTo,
                                  String publicKey, JsonResponseHolder holder) {
        // The dates are sent as given, with no format check here, and the explicit user_id
        // overwrites the stored one in SchoolRequest.post.
        SchoolRequest.post("sendLeaveNote", SchoolRequest.fields("user_id", appUserId, "cause", cause, "detail", detail,
                "absent_from", absentFrom, "absent_to", absentTo, "public_key", publicKey), response -> {
            try {
                JSONObject object = new JSONObject(response);
                holder.onResponse(object.getString("status"), object.getString("message"));
            } catch (JSONException e) {
                holder.onResponse("false", "Could not read the server's answer.");
            }
        }, error -> holder.onResponse("false", "Could not reach the server. Please try again."));
    }
}
