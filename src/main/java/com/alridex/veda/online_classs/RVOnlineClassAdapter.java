/*
 * Binds each running class to a row with its subject label, start time and a join button, and
 * joins the meeting through the Zoom SDK when the button is tapped. A join first posts attendance
 * through OnlineClassRequest, then, if the SDK is initialized, registers listeners, sets join
 * options and joins with the row's meeting id and password. A meeting-status listener stores the
 * live meeting number in currentMeetingId on entry. On disconnect it removes the matching row and
 * detaches that join's listeners. The list is whatever addData last supplied; until then there are
 * zero rows.
 */
package com.alridex.veda.online_classs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.model.Student;
import com.alridex.veda.online_classs.zoom.ZoomMeetingUISettingHelper;
import com.alridex.veda.viewHolder.OnlineClassViewHolder;
import com.alridex.xavier_godawari.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;

public class RVOnlineClassAdapter extends RecyclerView.Adapter<OnlineClassViewHolder> {

  private List<OnlineClassRequestModel> onlineClassRequestModelList;
  private Context context;
  /**
   * Zero until a meeting reaches the in-meeting state, and set back to zero after its disconnect.
   */
  private long currentMeetingId = 0;


  public RVOnlineClassAdapter(Context context) {
    this.context = context;
  }

  /**
   * Keeps the given list as the data source and redraws every row.
   */
  public void addData(List<OnlineClassRequestModel> onlineClassRequestModelList) {
    this.onlineClassRequestModelList = onlineClassRequestModelList;
    notifyDataSetChanged();
  }

  /**
   * Compares each row's meeting_id with the decimal text of the number: 85012345678 matches
   * "85012345678" but not a value containing spaces. Every matching row is removed.
   */
  public void removeFinishedMeeting(long meetingId) {
    Iterator<OnlineClassRequestModel> iterator = onlineClassRequestModelList.iterator();
    while (iterator.hasNext()) {
      OnlineClassRequestModel onlineClassRequestModel = iterator.next();
      if (onlineClassRequestModel.getMeeting_id().equalsIgnoreCase(String.valueOf(meetingId))) {
        iterator.remove(); // removing item from the list
        Utilities.showDebug("removed", "Removed");
      }
    }
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public OnlineClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    return new OnlineClassViewHolder(
        LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.adapter_online_class_row, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(@NonNull final OnlineClassViewHolder holder, int i) {
    final OnlineClassRequestModel onlineClassRequestModel = onlineClassRequestModelList.get(i);

    String subject;
    // With is_group_wise "1" and a non-empty group name, Maths and Group A become "Maths | Group
    // A"; otherwise only the subject name is shown.
    if (onlineClassRequestModel.getIs_group_wise().equals("1") && !onlineClassRequestModel.getGroup_name().equalsIgnoreCase(""))
      subject = onlineClassRequestModel.getSubject_name() + " | " + onlineClassRequestModel.getGroup_name();
    else
      subject = onlineClassRequestModel.getSubject_name();

    holder.tvSubjectName.setText(subject);
    holder.tvClassDateTime.setText(new Utilities(context).formatDateForDisplayWithTime(onlineClassRequestModel.getStarted_date()));
    holder.btnJoinClass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        joinMeeting(onlineClassRequestModel);
      }
    });

  }

  @Override
  public int getItemCount() {
    // Before the first addData the list is null, so the view shows no rows.
    return onlineClassRequestModelList != null ? onlineClassRequestModelList.size() : 0;
  }

  private void joinMeeting(final OnlineClassRequestModel onlineClassRequestModel) {

    final ZoomSDK zoomSDK = ZoomSDK.getInstance();

    // Attendance is posted before the SDK check, so it is sent even when the SDK is not
    // initialized and the join then returns without doing anything.
    postAttendance(onlineClassRequestModel);

    if (!zoomSDK.isInitialized()) {
      return;
    }

    // Every callback here is empty. A new listener is added on each join and removed, with the
    // authentication listener below, at the meeting's disconnect.
    final InMeetingServiceListener inMeetingServiceListener = new InMeetingServiceListener() {
      @Override
      public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

      }

      @Override
      public void onWebinarNeedRegister() {

      }

      @Override
      public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {

      }

      @Override
      public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

      }

      @Override
      public void onSilentModeChanged(boolean b) {

      }

      @Override
      public void onMeetingHostChanged(long l) {

      }

      @Override
      public void onMeetingCoHostChanged(long l) {

      }

      @Override
      public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

      }

      @Override
      public void onMeetingActiveVideo(long l) {

      }

      @Override
      public void onSinkAllowAttendeeChatNotification(int i) {

      }

      @Override
      public void onSinkAttendeeChatPriviledgeChanged(int i) {

      }

      @Override
      public void onMeetingSecureKeyNotification(byte[] bytes) {

      }

      @Override
      public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

      }

      @Override
      public void onUserNetworkQualityChanged(long l) {

      }

      @Override
      public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

      }

      @Override
      public void onUserAudioTypeChanged(long l) {

      }

      @Override
      public void onMyAudioSourceTypeChanged(int i) {

      }

      @Override
      public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

      }

      @Override
      public void onMeetingUserUpdated(long l) {

      }

      @Override
      public void onHostAskUnMute(long l) {

      }

      @Override
      public void onHostAskStartVideo(long l) {

      }

      @Override
      public void onMeetingUserJoin(List<Long> list) {

      }

      @Override
      public void onUserAudioStatusChanged(long l) {

      }

      @Override
      public void onSpotlightVideoChanged(boolean b) {

      }

      @Override
      public void onMeetingFail(int i, int i1) {


      }

      @Override
      public void onUserVideoStatusChanged(long l) {

      }

      @Override
      public void onMeetingUserLeave(List<Long> list) {

      }

      @Override
      public void onUserNameChanged(long l, String s) {

      }

      @Override
      public void onActiveVideoUserChanged(long l) {

      }

      @Override
      public void onActiveSpeakerVideoUserChanged(long l) {

      }

      @Override
      public void onMeetingLeaveComplete(long l) {
      }
    };
    zoomSDK.getInMeetingService().addListener(inMeetingServiceListener);

    final ZoomSDKAuthenticationListener authenticationListener = new ZoomSDKAuthenticationListener() {
      @Override
      public void onZoomSDKLoginResult(long l) {


      }

      @Override
      public void onZoomSDKLogoutResult(long l) {

      }

      @Override
      public void onZoomIdentityExpired() {

      }

      @Override
      public void onZoomAuthIdentityExpired() {

      }
    };
    zoomSDK.addAuthenticationListener(authenticationListener);

    // Join Meeting with Zoom SDK
    // Get MeetingService through ZoomSDK
    MeetingService meetingService = zoomSDK.getMeetingService();

    // Set on every join: audio connects over VoIP automatically, the microphone starts muted and
    // the camera starts off.
    zoomSDK.getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(true);
    zoomSDK.getMeetingSettingsHelper().setMuteMyMicrophoneWhenJoinMeeting(true);
    zoomSDK.getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(true);

    JoinMeetingParams params = new JoinMeetingParams();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getAppContext());

    // The logged-in student is looked up by the stored userName so the roll number can go into the
    // display name.
    Student student = new StudentAccountHelper(context).getLoggedStudent(preferences.getString("userName", ""));
    String rollNo = "";

    // If the student details are missing or lack class_roll_no, rollNo stays empty and the join
    // goes on.
    try {

      JSONObject jsonObject = new JSONObject(student.getStudentDetails());
      rollNo = jsonObject.getString("class_roll_no");

      Utilities.showDebug("roll no", rollNo);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // With name N, class 10, section A, roll number 12 and user name u1 this gives "N-10A-12-u1";
    // with no roll number, "N-10A--u1".
    params.displayName = preferences.getString("name", "") + "-" + preferences.getString("class", "") + preferences.getString("section", "") + "-" + rollNo + "-" + preferences.getString("userName", "");
    // Starts from the shared helper's options and then overrides a few for this join: no invite
    // button, a visible title bar and no audio.
    JoinMeetingOptions joinMeetingOptions = ZoomMeetingUISettingHelper.getJoinMeetingOptions();
    joinMeetingOptions.meeting_views_options = 64;
    joinMeetingOptions.no_invite = true;
    joinMeetingOptions.no_titlebar = false;
    joinMeetingOptions.no_audio = true;

    // Enter your Meeting Number
    params.meetingNo = onlineClassRequestModel.getMeeting_id();

    // Enter the password for the Meeting Number
    params.password = onlineClassRequestModel.getMeeting_password();

    meetingService.joinMeetingWithParams(context, params, joinMeetingOptions);

    // Added after the join call, once per join. At the next disconnect it removes itself and this
    // join's other listeners, so listeners do not pile up over joins.
    meetingService.addListener(new MeetingServiceListener() {
      @Override
      public void onMeetingStatusChanged(MeetingStatus meetingStatus, int i, int i1) {

        if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
          // The SDK reports the meeting number as a long; removeFinishedMeeting later matches it
          // against the rows' meeting ids.
          currentMeetingId = zoomSDK.getInMeetingService().getCurrentMeetingNumber();
          Utilities.showDebug("Current Meeting Id", String.valueOf(currentMeetingId));
        }

        // On disconnect the finished class's row is removed, the stored number is cleared, and all
        // three listeners added by this join are detached.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
          removeFinishedMeeting(currentMeetingId);
          currentMeetingId = 0;
          meetingService.removeListener(this);
          zoomSDK.getInMeetingService().removeListener(inMeetingServiceListener);
          zoomSDK.removeAuthenticationListener(authenticationListener);
        }
      }
    });

  }

  private void postAttendance(final OnlineClassRequestModel onlineClassRequestModel) {
    new OnlineClassRequest().onlineClassAttendance(onlineClassRequestModel);
  }

}
