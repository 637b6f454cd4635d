/*
 * Builds every server call here from one base address. get serves school-wide lists; post sends
 * per-student forms and adds app_id and the stored user id; postForData sits on post, unwraps a
 * status/data answer and reports failures as toasts. All requests go through AppController's
 * shared queue, so answers reach the listeners later and callers get nothing back on return.
 */
package com.alridex.veda.json;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The school server's two kinds of request, sent through AppController's Volley queue: a
 * school-wide GET of json/&lt;name&gt;/&lt;appId&gt;, and a per-student form POST to
 * userControlJson/&lt;name&gt; carrying app_id and user_id (pref "app_user_id") besides its own
 * fields. The raw answer goes to the listener; a failed request goes to onError.
 */
public class SchoolRequest {

    public static final String BASE_URL = "https://www.school-api.example/school/";

    public static void get(String name, Response.Listener<String> listener, Response.ErrorListener onError) {
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET,
                BASE_URL + "json/" + name + "/" + AppConstants.appId, listener, onError));
    }

    public static void post(String name, Map<String, String> fields, Response.Listener<String> listener,
                     Response.ErrorListener onError) {
        // The stored user id is read at send time, so it reflects the latest login; before any
        // login it is "".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
        Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.appId);
        params.put("user_id", prefs.getString("app_user_id", ""));
        // Caller fields go in last and overwrite the defaults, so a call that passes its own
        // "user_id" sends that value instead of the stored one.
        params.putAll(fields);
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST,
                BASE_URL + "userControlJson/" + name, listener, onError) {
            // Volley asks for the form fields when it encodes the request body, so the map built
            // above is what gets sent.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /**
     * A per-student POST whose answer's "data" goes to onData when its status is "true"; else its
     * message is shown, and an unreadable answer or a failed request shows the matching toast.
     */
    public static void postForData(String name, Map<String, String> fields, Consumer<JsonElement> onData) {
        post(name, fields, response -> {
            try {
                JsonObject object = JsonParser.parseString(response).getAsJsonObject();
                // Any status other than "true", such as "false" or "disabled", stops here with the
                // server's message shown as a warning, and onData is not called.
                if (!object.get("status").getAsString().equals("true")) {
                    Utilities.CustomToast.show(object.get("message").getAsString(), Utilities.CustomToast.WARNING);
                    return;
                }
                onData.accept(object.get("data"));
            } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }

    public static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> map = new HashMap<>();
        // Names and values alternate, and i + 1 < length drops a trailing name that has no value.
        // So fields("a", "1", "b") gives {a=1}; a null value becomes "", and a repeated name keeps
        // its last value.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return map;
    }
}
