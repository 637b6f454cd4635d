/*
 * Stand-in for the video-meeting SDK's meeting error codes.
 */
package us.zoom.sdk;

public interface MeetingError {
    int MEETING_ERROR_SUCCESS = 0;
}
