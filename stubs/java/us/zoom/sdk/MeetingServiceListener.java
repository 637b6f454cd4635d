/*
 * Stand-in for the video-meeting SDK's meeting-status listener.
 */
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
