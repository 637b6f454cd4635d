/*
 * Stand-in for the video-meeting SDK's conference manager (the vendor's SDK is not served by any
 * registry): only the application context it hands out.
 */
package com.zipow.videobox.confapp;

import android.content.Context;

public class ConfMgr {

    /** The running application. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
