/*
 * Stand-in for the video-meeting SDK's join settings (audio, microphone, video); it keeps them.
 */
package us.zoom.sdk;

public class MeetingSettingsHelper {

    /**
     * Never read here; the SDK applies them when joining.
     */
    private boolean autoConnectVoIP, muteMicrophone, turnOffVideo;

    public void setAutoConnectVoIPWhenJoinMeeting(boolean enable) {
        autoConnectVoIP = enable;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean enable) {
        muteMicrophone = enable;
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean enable) {
        turnOffVideo = enable;
    }
}
