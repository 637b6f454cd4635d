/*
 * Posts the student's id and key, then turns the answer into one holder call. The holder gets the
 * server's status and message, or "false" with a fixed text when the answer cannot be read or the
 * request fails.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.JsonResponseHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's leave notes. The holder gets the status and, on "true", the notes' JSON array
 * text; a failed request gives "false".
 */
public class GetAttendanceNote {

    public void getAttendanceNoteFromServer(String appUserId, String publicKey, JsonResponseHolder holder) {
        // The explicit user_id here overwrites the one SchoolRequest.post reads from preferences.
        SchoolRequest.post("leaveNotes", SchoolRequest.fields("user_id", appUserId, "public_key", publicKey), response -> {
            try {
                JSONObject object = new JSONObject(response);
                holder.onResponse(object.getString("status"), object.getString("message"));
            } catch (JSONException e) {
                holder.onResponse("false", "Could not read the server's answer.");
            }
        }, error -> holder.onResponse("false", "Could not reach the server. Please try again."));
    }
}
