/*
 * Keeps the running Application as a static instance and stores a default school colour on first
 * start. It also builds one Volley request queue on demand, whose HTTP stack passes every request
 * URL through rewriteUrl before sending it.
 */
package com.alridex.veda.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.xavier_godawari.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: one instance, reachable from anywhere, holding the Volley request queue.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else runs, so getInstance works for callers from here on.
        // Until this line has run, getInstance returns null.
        mInstance = this;
        // Every screen parses "primaryColor"; the school's colour is the default.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("primaryColor")) {
            // The mask drops the alpha byte and %06X pads to six hex digits, so 0xFF3F51B5 is
            // stored as #3F51B5.
            prefs.edit().putString("primaryColor",
                    String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.colorPrimary))).apply();
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use and reused after that. The stack applies the URL rewriter to
            // each request as it is sent.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(AppController::rewriteUrl));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * With AppConstants.SERVER_URL set, a URL keeps its path and query and goes to that server.
     */
    public static String rewriteUrl(String url) {
        if (AppConstants.SERVER_URL.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        // Scheme, host, port and fragment are dropped. Path /a/b with query x=1 becomes SERVER_URL
        // followed by /a/b?x=1, and with no query no ? is added.
        return AppConstants.SERVER_URL + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
