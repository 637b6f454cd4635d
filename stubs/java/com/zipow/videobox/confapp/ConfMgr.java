/*
 * Stand-in for the video-meeting SDK's conference manager (the vendor's SDK is not served by any
 * registry): only the application context it hands out once the SDK is initialized.
 */
package com.zipow.videobox.confapp;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;

public class ConfMgr {

    /** The running application once the SDK is initialized; null before. */
    public static Context getApplicationContext() {
        if (!ZoomSDK.getInstance().isInitialized()) {
            return null;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
