/*
 * Stand-in for the video-meeting SDK's in-meeting listener (the callbacks the app overrides).
 */
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {
    void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler);

    void onWebinarNeedRegister();

    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler);

    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler);

    void onSilentModeChanged(boolean b);

    void onMeetingHostChanged(long l);

    void onMeetingCoHostChanged(long l);

    void onFreeMeetingReminder(boolean b, boolean b1, boolean b2);

    void onMeetingActiveVideo(long l);

    void onSinkAllowAttendeeChatNotification(int i);

    void onSinkAttendeeChatPriviledgeChanged(int i);

    void onMeetingSecureKeyNotification(byte[] bytes);

    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);

    void onUserNetworkQualityChanged(long l);

    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);

    void onUserAudioTypeChanged(long l);

    void onMyAudioSourceTypeChanged(int i);

    void onLowOrRaiseHandStatusChanged(long l, boolean b);

    void onMeetingUserUpdated(long l);

    void onHostAskUnMute(long l);

    void onHostAskStartVideo(long l);

    void onMeetingUserJoin(List<Long> list);

    void onUserAudioStatusChanged(long l);

    void onSpotlightVideoChanged(boolean b);

    void onMeetingFail(int i, int i1);

    void onUserVideoStatusChanged(long l);

    void onMeetingUserLeave(List<Long> list);

    void onUserNameChanged(long l, String s);

    void onActiveVideoUserChanged(long l);

    void onActiveSpeakerVideoUserChanged(long l);

    void onMeetingLeaveComplete(long l);
}
