/*
 * Stand-in for the video-meeting SDK's chat message (a listener parameter type).
 */
package us.zoom.sdk;

public interface InMeetingChatMessage {
}
