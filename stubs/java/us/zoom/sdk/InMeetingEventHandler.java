/*
 * Stand-in for the video-meeting SDK's in-meeting prompt handler (a listener parameter type).
 */
package us.zoom.sdk;

public interface InMeetingEventHandler {
}
