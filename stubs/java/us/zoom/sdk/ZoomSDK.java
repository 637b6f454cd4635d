/*
 * Stand-in for the video-meeting SDK's entry point (the vendor's SDK is not served by any
 * registry). It holds no video: initializing reports success to the listener.
 */
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private boolean initialized;

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        initialized = true;
        listener.onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getVersion(Context context) {
        return "stand-in";
    }
}
