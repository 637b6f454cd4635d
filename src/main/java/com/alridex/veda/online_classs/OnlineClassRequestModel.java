/*
 * Holds one online class as the server returns it, filled by Gson from the JSON keys named in each
 * SerializedName. Every field, ids and flags included, is a String, and there are only getters.
 * The JSON key class maps to sClass because class cannot be a Java field name.
 */
package com.alridex.veda.online_classs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineClassRequestModel {

  @Expose
  @SerializedName("online_class_id")
  private String online_class_id;

  /**
   * Matched as text against the live meeting number in removeFinishedMeeting, and passed as
   * meetingNo when joining.
   */
  @Expose
  @SerializedName("meeting_id")
  private String meeting_id;

  @Expose
  @SerializedName("meeting_password")
  private String meeting_password;

  @Expose
  @SerializedName("started_date")
  private String started_date;

  @Expose
  @SerializedName("subject_name")
  private String subject_name;

  @Expose
  @SerializedName("group_id")
  private String group_id;

  @Expose
  @SerializedName("group_name")
  private String group_name;

  @Expose
  @SerializedName("class")
  private String sClass;

  @Expose
  @SerializedName("section_name")
  private String section_name;

  /**
   * The adapter treats only the exact text "1" as group-wise when it builds the subject label.
   */
  @Expose
  @SerializedName("is_group_wise")
  private String is_group_wise;

  public String getOnline_class_id() {
    return online_class_id;
  }

  public String getMeeting_id() {
    return meeting_id;
  }

  public String getMeeting_password() {
    return meeting_password;
  }

  public String getStarted_date() {
    return started_date;
  }

  public String getSubject_name() {
    return subject_name;
  }

  public String getGroup_id() {
    return group_id;
  }

  public String getGroup_name() {
    return group_name;
  }

  public String getsClass() {
    return sClass;
  }

  public String getSection_name() {
    return section_name;
  }

  public String getIs_group_wise() {
    return is_group_wise;
  }
}
