/*
 * Stand-in for the video-meeting SDK's meeting service. Joining succeeds at once: it records the
 * join (meeting number, password, display name) and then reports CONNECTING and INMEETING to the
 * registered listeners on the main thread, as the SDK does after the call returns. Leaving reports
 * DISCONNECTING and IDLE. No video.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private JoinMeetingParams lastJoin;
    private long currentMeetingNumber;

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        lastJoin = params;
        report(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        long meetingNumber;
        try {
            // Any meetingNo joins here, one with no digits as meeting 0; the SDK fails a bad
            // number.
            meetingNumber = Long.parseLong(params.meetingNo.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            meetingNumber = 0;
        }
        report(MeetingStatus.MEETING_STATUS_INMEETING, meetingNumber);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /**
     * endMeeting is ignored here; in the SDK a host passing true ends the meeting for everyone.
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        report(MeetingStatus.MEETING_STATUS_DISCONNECTING, currentMeetingNumber);
        report(MeetingStatus.MEETING_STATUS_IDLE, 0);
    }

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** The last join's parameters, or null. */
    public JoinMeetingParams getLastJoin() {
        return lastJoin;
    }

    long getCurrentMeetingNumber() {
        return currentMeetingNumber;
    }

    private void report(MeetingStatus status, long meetingNumber) {
        new Handler(Looper.getMainLooper()).post(() -> {
            currentMeetingNumber = meetingNumber;
            for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                listener.onMeetingStatusChanged(status, MeetingError.MEETING_ERROR_SUCCESS, 0);
            }
        });
    }
}
