/*
 * Stand-in for the video-meeting SDK's entry point (the vendor's SDK is not served by any
 * registry). It holds no video: initializing reports success to the listener, and its meeting
 * service joins at once (see MeetingService).
 */
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService(meetingService);
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The context and params are ignored and success is reported before this returns; the SDK
     * validates the JWT and can report an error.
     */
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

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    /** No account sign-in here: the listener is kept and never called. */
    public void addAuthenticationListener(ZoomSDKAuthenticationListener listener) {
    }

    public void removeAuthenticationListener(ZoomSDKAuthenticationListener listener) {
    }
}
