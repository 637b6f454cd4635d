/*
 * The listener InitAuthSDKHelper hands to the SDK's initialize call, which reports back through
 * these two methods.
 */
package com.alridex.veda.online_classs.zoom;

import us.zoom.sdk.ZoomSDKInitializeListener;

public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}
