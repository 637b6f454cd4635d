/*
 * Posts the list request for a given type and passes the holder the status read from the answer,
 * together with the full text.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.AppreciationDataHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's appreciations or suggestions with the school's replies. The holder gets the
 * answer's status and the whole answer {status, message: [...]}; a failed request gives "false".
 */
public class AppreciationListJson {

    public void requestAppreciationList(String appUserId, String publicKey, AppreciationDataHolder holder) {
        // Appreciations are the "feedback" type of the same endpoint.
        requestList("feedback", appUserId, publicKey, holder);
    }

    /** type "feedback" lists appreciations, "suggestion" suggestions. */
    public void requestList(String type, String appUserId, String publicKey, AppreciationDataHolder holder) {
        SchoolRequest.post("complainList", SchoolRequest.fields("user_id", appUserId, "public_key", publicKey,
                "type", type), response -> {
            String status;
            try {
                status = new JSONObject(response).getString("status");
            } catch (JSONException e) {
                // An answer without a readable status still reaches the holder whole, marked
                // "false", so the holder can ignore it.
                status = "false";
            }
            holder.setFeedbackDataHolder(status, response);
        }, error -> holder.setFeedbackDataHolder("false", ""));
    }
}
