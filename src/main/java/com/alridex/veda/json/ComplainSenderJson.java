/*
 * Checks connectivity, then posts the form through SchoolRequest.post and reduces every outcome to
 * one holder.onResponse call. The holder gets the server's own status and message, or "false" with
 * a fixed text when offline, when the answer is not JSON or lacks either key, or when the request
 * fails.
 */
package com.alridex.veda.json;

import android.content.Context;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.interfaces.JsonResponseHolder;
import com.alridex.veda.model.ImageSuggestionModel;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends an appreciation ("feedback") or a suggestion with its attached images; the holder gets the
 * server's status and message. Offline, nothing is sent and the holder gets "false".
 */
public class ComplainSenderJson {

    private final Context context;

    public ComplainSenderJson(Context context) {
        this.context = context;
    }

    public void sendComplain(String type, String title, String description, String appId, String userId,
                             String publicKey, List<ImageSuggestionModel> attachments, JsonResponseHolder holder) {
        // The check runs before anything is queued, so nothing is sent offline, yet the holder
        // still gets its one answer.
        if (!new Utilities(context).hasInternetConnection()) {
            holder.onResponse("false", "No internet connection.");
            return;
        }
        // The attachments travel as a single form field holding Gson's JSON text of the list, and
        // fields turns any null argument into "".
        SchoolRequest.post("sendComplain", SchoolRequest.fields("type", type, "title", title,
                "description", description, "app_id", appId, "user_id", userId, "public_key", publicKey,
                "images", new Gson().toJson(attachments)), response -> {
            try {
                JSONObject object = new JSONObject(response);
                holder.onResponse(object.getString("status"), object.getString("message"));
            } catch (JSONException e) {
                holder.onResponse("false", "Could not read the server's answer.");
            }
        }, error -> holder.onResponse("false", "Could not reach the server. Please try again."));
    }
}
