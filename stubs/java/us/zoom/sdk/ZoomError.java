/*
 * Stand-in for the video-meeting SDK's error codes.
 */
package us.zoom.sdk;

public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
}
