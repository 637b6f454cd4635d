/*
 * Stand-in for the video-meeting SDK's join parameters.
 */
package us.zoom.sdk;

public class JoinMeetingParams {
    public String displayName;
    public String meetingNo;
    public String password;
}
