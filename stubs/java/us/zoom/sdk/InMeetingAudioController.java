/*
 * Stand-in for the video-meeting SDK's audio controller: only its microphone error type.
 */
package us.zoom.sdk;

public interface InMeetingAudioController {

    enum MobileRTCMicrophoneError {
        MICROPHONE_ERROR_NONE
    }
}
