/*
 * Stand-in for the video-meeting SDK's initialization parameters.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public String domain;
    public boolean enableLog;
}
