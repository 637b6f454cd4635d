/*
 * One JoinMeetingOptions object is made when the class loads and handed out by reference, so a
 * change one caller makes carries into every later join.
 */
package com.alridex.veda.online_classs.zoom;

import us.zoom.sdk.JoinMeetingOptions;

/**
 * The meeting screen options every join uses; callers adjust the one shared instance.
 */
public class ZoomMeetingUISettingHelper {

    private static final JoinMeetingOptions joinMeetingOptions = new JoinMeetingOptions();

    public static JoinMeetingOptions getJoinMeetingOptions() {
        return joinMeetingOptions;
    }
}
