/*
 * Stand-in for the video-meeting SDK's in-meeting service: the current meeting's number. Its
 * listeners are kept; nothing happens inside a stand-in meeting, so they are never called.
 */
package us.zoom.sdk;

public class InMeetingService {

    private final MeetingService meetingService;

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    /**
     * The listener is dropped here; the SDK calls added listeners during a meeting.
     */
    public void addListener(InMeetingServiceListener listener) {
    }

    public void removeListener(InMeetingServiceListener listener) {
    }

    /** The number of the meeting joined, 0 outside a meeting. */
    public long getCurrentMeetingNumber() {
        return meetingService.getCurrentMeetingNumber();
    }
}
