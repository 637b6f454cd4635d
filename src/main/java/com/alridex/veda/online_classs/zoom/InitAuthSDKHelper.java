/*
 * One shared helper starts the meeting SDK with fixed parameters: the token, the web domain and
 * logging turned on. getInstance creates the helper lazily under a lock, so every caller gets the
 * same one.
 */
package com.alridex.veda.online_classs.zoom;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;

/**
 * Initializes the meeting SDK once; the result goes to the callback.
 */
public class InitAuthSDKHelper {

    private static final String WEB_DOMAIN = "zoom.us";
    /** The school's SDK token; none is configured in this build. */
    private static final String SDK_JWT_TOKEN = "";
    private static InitAuthSDKHelper mInitAuthSDKHelper;

    public static synchronized InitAuthSDKHelper getInstance() {
        if (mInitAuthSDKHelper == null) {
            mInitAuthSDKHelper = new InitAuthSDKHelper();
        }
        return mInitAuthSDKHelper;
    }

    public void initSDK(Context context, InitAuthSDKCallback callback) {
        // Initialization runs only while the SDK reports itself uninitialized; on any later call
        // nothing happens and the callback passed in is never called, so a caller must not wait on
        // it then.
        if (!ZoomSDK.getInstance().isInitialized()) {
            ZoomSDKInitParams params = new ZoomSDKInitParams();
            params.jwtToken = SDK_JWT_TOKEN;
            params.domain = WEB_DOMAIN;
            params.enableLog = true;
            ZoomSDK.getInstance().initialize(context, callback, params);
        }
    }
}
