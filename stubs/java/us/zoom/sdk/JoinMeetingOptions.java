/*
 * Stand-in for the video-meeting SDK's meeting-screen options.
 */
package us.zoom.sdk;

public class JoinMeetingOptions {
    public int meeting_views_options;
    public boolean no_invite;
    public boolean no_titlebar;
    public boolean no_audio;
}
