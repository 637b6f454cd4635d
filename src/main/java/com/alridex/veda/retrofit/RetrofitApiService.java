/*
 * Declares the endpoints as Retrofit calls that each answer with Call<Object>, so the body arrives
 * as Gson's generic maps and lists and every caller converts it itself. Calls with a fixed path
 * append it to the ApiClient base; the rest take a @Url, which may be relative or complete.
 * Parameter order does not matter to Retrofit because each form field is named by its @Field, and
 * a null argument leaves its field out of the form.
 */
package com.alridex.veda.retrofit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The school server's calls made through Retrofit: form-encoded POSTs; where a caller passes a URL
 * it is the request's URL.
 */
public interface RetrofitApiService {

    /**
     * The target is whatever url the caller passes, and assignment_id and file travel as form
     * fields beside the app and user ids.
     */
    @FormUrlEncoded
    @POST
    Call<Object> postDelete(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                            @Field("assignment_id") String assignmentId, @Field("file") String file);

    /**
     * Retrofit form-encodes each value, so a caption such as "a & b" arrives intact as one caption
     * field instead of splitting the form.
     */
    @FormUrlEncoded
    @POST
    Call<Object> postCaption(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                             @Field("assignment_id") String assignmentId, @Field("file_name") String fileName,
                             @Field("caption") String caption);

    /**
     * Carries only the app and user ids, so the url alone decides what the server lists.
     */
    @FormUrlEncoded
    @POST
    Call<Object> postSubjectListReadingMaterials(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId);

    /**
     * offset and subject are plain strings; a null subject is left out of the form rather than
     * sent empty.
     */
    @FormUrlEncoded
    @POST
    Call<Object> postListReadingMaterials(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                                          @Field("offset") String offset, @Field("subject") String subject);

    /**
     * A fixed relative path, so the caller passes no url and this call always goes to the
     * ApiClient base.
     */
    @FormUrlEncoded
    @POST("userControlJson/onlineClassList")
    Call<Object> getOnlineClasses(@Field("app_id") String appId, @Field("user_id") String appUserId,
                                  @Field("class") String className, @Field("section") String section);

    /**
     * Nine form fields in one POST; each is a string, so ids and flags must be turned to text by
     * the caller.
     */
    @FormUrlEncoded
    @POST("userControlJson/onlineClassAttendance")
    Call<Object> postOnlineClassAttendance(@Field("app_id") String appId, @Field("user_id") String appUserId,
                                           @Field("online_class_id") String onlineClassId, @Field("status") String status,
                                           @Field("class") String className, @Field("section_name") String sectionName,
                                           @Field("subject_name") String subjectName, @Field("is_group_wise") String isGroupWise,
                                           @Field("group_id") String groupId);

    @FormUrlEncoded
    @POST
    Call<Object> coursePlanListRequest(@Field("public_key") String publicKey, @Url String url, @Field("app_id") String appId,
                                       @Field("user_id") String userId, @Field("class") String classes);

    /**
     * Same shape as coursePlanListRequest without the class field.
     */
    @FormUrlEncoded
    @POST
    Call<Object> lessonPlanListRequest(@Field("public_key") String publicKey, @Url String url, @Field("app_id") String appId,
                                       @Field("user_id") String userId);

    /** E-classroom: the objective answers ([{question_id, answer_id}]) of an exam or its retest. */
    @FormUrlEncoded
    @POST
    Call<Object> mcqSubmitAnswer(@Url String url, @Field("app_id") String appId, @Field("answers") String answers,
                                 @Field("user_id") String userId, @Field("chapter_id") String chapterId,
                                 @Field("exam_id") String examId, @Field("exam_detail_id") String examDetailId);

    /** E-classroom: one subjective answer with its attachments ([{source, caption}]). */
    @FormUrlEncoded
    @POST
    Call<Object> mcqSubjectiveAnswerSubmit(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                                           @Field("question_id") String questionId, @Field("answer") String answer,
                                           @Field("attachments") JSONArray attachments);

    /** E-classroom: an exam's questions, objective by chapter and subjective. */
    @FormUrlEncoded
    @POST("userControlJson/mcqChapterQuestion")
    Call<Object> mcqChapterQuestion(@Field("app_id") String appId, @Field("user_id") String userId,
                                    @Field("chapter_id") String chapterId, @Field("exam_id") String examId,
                                    @Field("exam_detail_id") String examDetailId);

    /** E-classroom: the answers saved so far for an exam, to resume it. */
    @FormUrlEncoded
    @POST("userControlJson/mcqReviewAnswer")
    Call<Object> mcqReviewAnswer(@Field("app_id") String appId, @Field("user_id") String userId,
                                 @Field("chapter_id") String chapterId, @Field("exam_id") String examId,
                                 @Field("exam_detail_id") String examDetailId);
    @FormUrlEncoded
    @POST
    Call<Object> postKhaltiPaymentSuccess(@Field("public_key") String publicKey, @Url String url, @Field("app_id") String appId,
                                          @Field("user_id") String appUserId, @Field("gateway") String gateway,
                                          @Field("class") String grade, @Field("section") String section,
                                          @Field("payment_info") JSONObject paymentInfo, @Field("can_take_payment") String canTakePayment,
                                          @Field("name") String name, @Field("student_id") String studentId,
                                          @Field("roll_no") String rollNo, @Field("remarks") String remarks,
                                          @Field("paid_due_amount") String paidDueAmount);

    /** A page of the student's records or merits; url is relative to the base or a next_page_url. */
    @FormUrlEncoded
    @POST
    Call<Object> recordMeritList(@Url String url, @Field("app_id") String appId, @Field("user_id") String userId,
                                 @Field("offset") String offset);
}
