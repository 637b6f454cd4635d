/*
 * Runs a timed exam screen with up to two pages: objective multiple-choice answers and subjective
 * written answers with file attachments, shown in a pager driven by two tabs. The question fetch
 * started from onCreate decides which pages exist, whether saved answers must be fetched first for
 * a resumed exam, and whether a countdown starts. Objective answers pass from the objective
 * fragment into the shared static list and are posted as a JSON string. Subjective answers first
 * upload their new local files through S3FileUpload, then post text plus attachment links. When
 * the countdown ends, or retry is pressed, the activity gathers what each page holds, sends
 * objective answers before the subjective one and returns to MCQActivity. The activeExamID
 * preference ties runs together: it is stored once subjective answering begins and removed when
 * the exam ends, so reopening the same exam restores its answers.
 */
package com.alridex.veda.eclassroom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Image_util.ImageUtil;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.MCQActivity;
import com.alridex.veda.amazon.S3FileUpload;
import com.alridex.veda.amazon.S3SignedUrlModel;
import com.alridex.veda.eclassroom.listener.ObjectiveBaseFragmentCallbackListener;
import com.alridex.veda.eclassroom.listener.SubjectiveExamCallbackListener;
import com.alridex.veda.eclassroom.model.AllMCQQuestionModel;
import com.alridex.veda.eclassroom.model.AllResumeAnswerList;
import com.alridex.veda.eclassroom.model.AllSubjectiveQuestion;
import com.alridex.veda.eclassroom.resume.AllObjectiveResumeAnswerList;
import com.alridex.veda.eclassroom.resume.ObjectiveResumeModel;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.mcq.MCQAnswerSubmitModel;
import com.alridex.veda.mcq.MCQQuestionAnswerAdapter;
import com.alridex.veda.mcq.MCQQuestionChapterModel;
import com.alridex.veda.mcq.resume.MCQResumeAnswerModel;
import com.alridex.veda.mcq.subjective.MCQSubjectiveFileSubmitModel;
import com.alridex.veda.mcq.subjective.SubjectiveQuestion;
import com.alridex.veda.mcq.subjective.SubjectiveQuestionListAdapter;
import com.alridex.veda.model.MCQChapterModel;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.alridex.xavier_godawari.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MCQStartExamRevisedActivity extends AppCompatActivity implements ObjectiveBaseFragmentCallbackListener, SubjectiveExamCallbackListener {


    /**
     * Shows each received broadcast as a dialog whose title and text come from its "title" and
     * "message" extras, with a single dismiss button. The isFinishing check skips building the
     * dialog while the activity is closing.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MCQStartExamRevisedActivity.this, R.style.CustomAlertDialog_Notification);
                alertDialog.setTitle(intent.getStringExtra("title"));
                alertDialog.setMessage(intent.getStringExtra("message"));

                alertDialog.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.create().show();


            }

        }
    };
    /**
     * Created once in onCreate and reused by both objective submit paths, so it is non-null from
     * then on. Each submit shows it, and each response or failure dismisses it.
     */
    private ProgressDialog submitDialog;
    /**
     * Becomes true on the countdown's first tick and false when the countdown finishes, and stays
     * false for exams without a timer. It blocks back navigation and picks which branch the retry
     * button takes.
     */
    private boolean isExamInProgress = false;
    private LinearLayout llTimer;
    private TextView tvTimer;
    private boolean isObjectiveSubmittedChanged;
    private TextView tvViewALl;
    private boolean disableSubmit;
    /**
     * Every objective question across all chapters, flattened in response order. It is null until
     * the question fetch succeeds, and its size is how the code tells whether the exam has an
     * objective page at all.
     */
    private List<MCQQuestionChapterModel.MCQQuestionModel> mcqQuestionModels;
    private MCQQuestionAnswerAdapter adapter;
    TabLayout mcqExamTabLayout;
    /**
     * Copied from the response's has_subjective flag. When it is true and objective questions also
     * exist, the pager holds the objective fragment at index 0 and the subjective one at index 1.
     */
    private boolean hasSubjective = false;
    private NonSwipeAbleViewPager vpQuestionAnswer;
    private boolean isRetest = false;
    /**
     * Set after a successful objective submit, or up front when a resumed exam is reopened,
     * because that exam's objective part was already sent. The retry button reads it to decide
     * whether the subjective answer goes next.
     */
    private boolean isObjectiveSubmitted = false;
    private String primaryColor;
    private MCQChapterModel chapterDetail;
    private List<SubjectiveQuestion> subjectiveQuestionList;
    /**
     * Static, so it is shared by every instance of this activity. Callers clear it and refill it
     * from the objective fragment just before each objective submit. The submit method reads this
     * list rather than a parameter, so a retry sends whatever the list holds at the moment of the
     * retry.
     */
    public static List<MCQAnswerSubmitModel> mcqAnswerSubmitModelList = new ArrayList<>();
    /**
     * Saved subjective answers (text plus attachments) read back for a resumed exam and passed to
     * the subjective fragment when its page is built. Entries are only ever appended here.
     */
    ArrayList<MCQResumeAnswerModel> mcqResumeWithAnswerList = new ArrayList<>();
    /**
     * Saved objective selections read back for a resumed exam and passed to the objective fragment
     * when its page is built.
     */
    ArrayList<ObjectiveResumeModel> objectiveResumeAnswerList = new ArrayList<>();
    private HashMap<String, String> map = new HashMap<>();
    /**
     * True while attachments are uploading; onSubjectiveNext will not submit while it is set. An
     * upload error also leaves it true, and only a completed upload sets it back to false.
     */
    private boolean imageUploadOnS3InProgress = false;
    /**
     * Counts upload errors so the network toast appears only now and then; onUploadError shows the
     * cycle.
     */
    int uploadErrorCount = 0;
    /**
     * Kept so that onDestroy can cancel the countdown; it is assigned only when startTimer runs.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_mcq_start_exam_revised);

        // Falls back to black when no colour is stored. The status bar, the toolbar and the
        // question-list dialog header all parse this value.
        primaryColor = userPreferences.getString("primaryColor", "#000000");
        // The launching intent must carry a serialized MCQChapterModel under "chapterDetail".
        // Every request takes its chapter, exam and exam-detail ids from it.
        chapterDetail = (MCQChapterModel) getIntent().getExtras().getSerializable("chapterDetail");
        // A missing "isRetest" extra reads as false. The flag goes to both fragments and selects
        // the subjective store endpoint.
        isRetest = getIntent().getExtras().getBoolean("isRetest");
        // Showing the dialog and dismissing it at once creates the progress dialog up front, so
        // the submit paths only need to call show() on it later.
        submitDialog = ProgressDialog.show(MCQStartExamRevisedActivity.this, "", "Submitting exam. Please wait...", true);
        submitDialog.dismiss();
        setStatusBar();
        configureToolbar();
        // initializeViews starts the question fetch, and that fetch builds the pages
        // asynchronously, so adapter stays null until its response arrives.
        initializeViews();

        // Moving to one page pauses any audio still playing on the other. Landing on page 0 pauses
        // the subjective fragment at index 1; landing on any other page pauses the objective
        // fragment at index 0. Both casts assume the two-page layout.
        vpQuestionAnswer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    EClassroomSubjectiveBaseFragment fragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(1);
                    fragment.pausePlayingAudio();
                } else {
                    EClassroomObjectiveBaseFragment fragment = (EClassroomObjectiveBaseFragment) adapter.getItem(0);
                    fragment.pausePlayingAudio();
                }
            }
        });
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ColorGenerator turns the toolbar colour into the HSV values of a darker shade, so
            // the status bar sits a tone below the toolbar. setStatusBarColor exists only from
            // Lollipop on, hence the version check.
            ColorGenerator colorGenerator = new ColorGenerator(Color.parseColor(primaryColor));
            float[] hsv = colorGenerator.generateDarkColor();
            int darkColor = Color.HSVToColor(hsv);
            window.setStatusBarColor(darkColor);
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title and toolbar colour are applied only when an action bar is present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            setTitle(chapterDetail.getExam_detail_title());
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void initializeViews() {
        mcqExamTabLayout = findViewById(R.id.mcqExamTabLayout);
        llTimer = findViewById(R.id.llTimer);
        tvViewALl = findViewById(R.id.tvViewALl);
        tvTimer = findViewById(R.id.tvTimer);
        vpQuestionAnswer = findViewById(R.id.vpQuestionAnswer);

        // Starts the asynchronous question fetch. Retrofit delivers its callback later on the main
        // thread, so the click listeners below are in place before the response is handled.
        getChapterQuestionsList();
        findViewById(R.id.tvViewALl).setOnClickListener(view -> {
            subjectiveALlQuestionList();
        });

        // While the countdown runs, retry resends what the current page holds. From the subjective
        // page it may send either part; from the objective page it sends only objective answers.
        // After the countdown ends, or when the exam has no timer, it reruns the full time-finish
        // submit instead.
        findViewById(R.id.btnRetry).setOnClickListener(view -> {
            if (isExamInProgress) {
                int position = vpQuestionAnswer.getCurrentItem();
                if (adapter.getItem(position) instanceof EClassroomSubjectiveBaseFragment) {
                    EClassroomSubjectiveBaseFragment fragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                    TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit = fragment.getSubjectiveAnswerForAutoSubmit();
                    // The subjective answer is submitted when there is one to send and the
                    // objective part is already done or the exam has no objective questions at
                    // all. Otherwise the objective answers from page 0, if any, are sent.
                    if ((this.hasSubjective && this.isObjectiveSubmitted || mcqQuestionModels.size() == 0) && subjectiveAnswerForAutoSubmit != null) {
                        submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, false);
                    } else if (mcqQuestionModels.size() > 0) {
                        EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(0);
                        List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                        mcqAnswerSubmitModelList.clear();
                        mcqAnswerSubmitModelList.addAll(finalSubmitList);
                        submitObjectiveMcqAnswers(true);
                    }


                } else {
                    EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                    List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                    mcqAnswerSubmitModelList.clear();
                    mcqAnswerSubmitModelList.addAll(finalSubmitList);
                    submitObjectiveMcqAnswers(true);
                }

            } else {
                submitAllOnTimerFinishRetry();
            }

        });

    }

    /**
     * A value of true for isForcedSubmit means a forced submit from the timer or the retry button:
     * on success it always returns to MCQActivity. A value of false comes from onNextCLicked and
     * moves on to the subjective page when there is one.
     */
    private void submitObjectiveMcqAnswers(boolean isForcedSubmit) {
        // Answers equal to the empty string are unanswered questions and are dropped. If nothing
        // is left, a warning toast appears and no request is made. Example: answers "A", "", "C"
        // send a two-element array.
        if (new Utilities(MCQStartExamRevisedActivity.this).hasInternetConnection()) {
            List<MCQAnswerSubmitModel> finalSubmitList = new ArrayList();
            for (MCQAnswerSubmitModel model : mcqAnswerSubmitModelList) {
                if (!model.getAnswer().equalsIgnoreCase("")) {
                    finalSubmitList.add(model);
                }
            }
            Utilities.showDebug("Submit Array", new Gson().toJson(finalSubmitList));
            if (finalSubmitList.size() == 0) {
                Utilities.CustomToast.show("Answer not selected.", Utilities.CustomToast.WARNING);
                return;
            }
            try {
                // A failure to show the dialog is only logged, and the request is still sent.
                submitDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }


            SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(MCQStartExamRevisedActivity.this);
            String user_id = userPreferences.getString("app_user_id", "");
            String publicKey = userPreferences.getString("publicKey", "");
            String versionId = AppConstants.appId;
            RetrofitApiService service = ApiClient.getClient().create(RetrofitApiService.class);
            // The retest store endpoint is used only when the chapter is both a retest ("1") and
            // already submitted ("true"). Every other combination goes to the normal exam store
            // endpoint. The filtered answers travel as one JSON string.
            Call<Object> call = service.mcqSubmitAnswer(chapterDetail.getRetest().equalsIgnoreCase("1") && chapterDetail.getIs_submitted().equalsIgnoreCase("true") ? "https://www.school-portal.example/school/userControlJson/storeRetestData" : "https://www.school-portal.example/school/userControlJson/storeExamData",
                    versionId, new Gson().toJson(finalSubmitList),
                    user_id, chapterDetail.getChapter_id(), chapterDetail.getExam_id(), chapterDetail.getExam_detail_id());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Utilities.showDebug("response", response.toString());
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                    }
                    try {
                        // The body arrives as a generic Object, so Gson turns it back into JSON
                        // text and org.json parses that text. A null body becomes the text "null",
                        // which JSONObject rejects, so it ends in the parsing-error toast, as does
                        // a missing "status" key.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        // A status of "false", in any letter case, keeps the user on this screen
                        // with a retry dialog. The dialog reruns this same submit with the same
                        // isForcedSubmit value.
                        if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                            showRetryDialog("Error", "Answer submit failed", "reSubmitObjective", isForcedSubmit);

                        } else {
                            isObjectiveSubmitted = true;
                            isObjectiveSubmittedChanged = false;

                            Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.SUCCESS);

                            // Only a voluntary submit from the objective page moves on. It
                            // advances the pager by one, selects the Subjective tab and stores the
                            // exam id, so reopening this exam resumes with the objective part
                            // marked as done.
                            if (hasSubjective && !isForcedSubmit) {
                                int position = vpQuestionAnswer.getCurrentItem();
                                vpQuestionAnswer.setCurrentItem(position + 1, true);
                                selectTab(1);
                                saveExamIdForResume();
                            } else {
                                // NEW_TASK with CLEAR_TOP goes back to MCQActivity. If an instance
                                // of it is already running in the task, the activities above it,
                                // this one included, are closed.
                                Intent intent = new Intent(MCQStartExamRevisedActivity.this, MCQActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                    }
                    // A network failure takes the same retry route as a "false" status.
                    showRetryDialog("Error", "Answer submit failed", "reSubmitObjective", isForcedSubmit);
                    Utilities.CustomToast.show("Network Error!!", Utilities.CustomToast.WARNING);
                }
            });
        } else {

            // Without a connection nothing is sent and no retry dialog appears, so the submit has
            // to be triggered again.
            Utilities.CustomToast.noInternetConnectionToast();

        }
    }

    /**
     * Uploads any newly attached local files first, then posts the answer. isTimeFinish decides
     * whether a successful post ends the exam or only tells the subjective fragment to move on.
     */
    public void submitSubjectiveQuestionAnswer(boolean b, TempSubjectiveAnswerModel subjectiveAnswerModel, boolean isTimeFinish) {
        if (new Utilities(getApplicationContext()).hasInternetConnection()) {


            // One progress dialog covers both the upload and the answer request that follows. It
            // is passed to submitSubjectiveRequest so the response can dismiss it.
            ProgressDialog dialogBox = new ProgressDialog(MCQStartExamRevisedActivity.this);
            dialogBox.setIndeterminateDrawable(ContextCompat.getDrawable(MCQStartExamRevisedActivity.this, R.drawable.custom_progress));
            dialogBox.setMessage("Submitting Answer");
            dialogBox.show();

            List<File> imageList = new ArrayList<>();
            List<String> imageFileNameList = new ArrayList<>();

            for (MCQSubjectiveFileSubmitModel fileSubmitModel : subjectiveAnswerModel.getSubjectiveFileSubmitModelList()) {
                // Only attachments with a local Uri are uploaded. Attachments without one keep
                // whatever source they already hold.
                if (fileSubmitModel.getLocalUri() != null) {


                    Uri uri = fileSubmitModel.getLocalUri();

                    // checkFileType gives the extension, and FileHelper copies the Uri's content
                    // into a File with that extension. Only ".jpg" files are compressed before
                    // upload.
                    String ext = Utilities.checkFileType(uri);
                    File file = FileHelper.createFile(ext, uri);
                    if (ext.equalsIgnoreCase(".jpg")) {
                        file = ImageUtil.compressImage(file, ext);
                    }
                    imageList.add(file);

                    imageFileNameList.add(file.getName());

                    // The generated file name is recorded on the attachment so the upload result
                    // can be matched back to it.
                    fileSubmitModel.setLocalFileName(file.getName());
                }

            }
            if (imageFileNameList.size() > 0) {

                // The first message already reads "Uploading .. 1/N" before any file finishes, for
                // example "Uploading .. 1/3" for three attachments.
                dialogBox.setMessage("Uploading .. " + 1 + "/" + imageFileNameList.size());
                imageUploadOnS3InProgress = true;
                new S3FileUpload().uploadAssignmentVolley(imageFileNameList, imageList, new S3FileUpload.AssignmentFilesUploadedListener() {
                    @Override
                    public void onUploadComplete(List<S3SignedUrlModel> s3SignedUrlModels) {
                        imageUploadOnS3InProgress = false;
                        // Each uploaded file is matched to its attachment by file name, ignoring
                        // case, and that attachment's source becomes the returned public URL.
                        // createJson later sends only attachments that have such a source.
                        for (S3SignedUrlModel urlModel : s3SignedUrlModels) {
                            for (MCQSubjectiveFileSubmitModel fileSubmitModel : subjectiveAnswerModel.getSubjectiveFileSubmitModelList()) {
                                if (fileSubmitModel.getLocalFileName() != null) {

                                    if (fileSubmitModel.getLocalFileName().equalsIgnoreCase(urlModel.getFile())) {
                                        fileSubmitModel.setSource(urlModel.getPublic_url());
                                    }
                                }
                            }
                        }

                        // The subjective fragment's own submit dialog is closed before the answer
                        // request goes out. The local dialogBox stays open until the response.
                        dismissAnswerSubmitDialogOnSubjectiveBaseFragment();
                        submitSubjectiveRequest(dialogBox, isRetest, isTimeFinish, subjectiveAnswerModel);

                    }

                    @Override
                    public void onFileUploaded(int index) {

                        // Re-shows the dialog if it had been dismissed, for example by an earlier
                        // upload error, so progress stays visible.
                        dialogBox.setMessage("Uploading..  " + index + "/" + imageFileNameList.size());
                        try {
                            if (!dialogBox.isShowing()) {
                                dialogBox.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onUploadError() {
                        imageUploadOnS3InProgress = true;
                        dialogBox.dismiss();
                        // The network toast shows on the first error and then once every 501
                        // errors. Trace: count 0 toasts and becomes 1; the next errors raise it to
                        // 500; the error after that resets it to 0 without a toast; the following
                        // error toasts again.
                        if (uploadErrorCount == 0) {
                            Utilities.CustomToast.networkErrorToast();
                            uploadErrorCount++;
                        } else {
                            if (uploadErrorCount == 500) {
                                uploadErrorCount = 0;
                            } else {
                                uploadErrorCount++;
                            }
                        }

                    }
                });

            } else {
                // With no new files the answer is posted at once, keeping any sources already on
                // the attachments.
                submitSubjectiveRequest(dialogBox, isRetest, isTimeFinish, subjectiveAnswerModel);
            }

        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    /**
     * Does nothing when the current page is the objective fragment, which is the case when the
     * timer finishes while that page is showing.
     */
    private void dismissAnswerSubmitDialogOnSubjectiveBaseFragment() {
        int position = vpQuestionAnswer.getCurrentItem();
        if (adapter.getItem(position) instanceof EClassroomSubjectiveBaseFragment) {
            EClassroomSubjectiveBaseFragment fragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
            fragment.dismissAnswerSubmitDialog();
        }
    }

    private void submitSubjectiveRequest(ProgressDialog dialogBox, boolean isRetest, boolean isTimeFinish, TempSubjectiveAnswerModel subjectiveAnswerModel) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MCQStartExamRevisedActivity.this);
        String user_id = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        String versionId = AppConstants.appId;
        RetrofitApiService service = ApiClient.getClient().create(RetrofitApiService.class);
        // Unlike the objective submits, the endpoint here follows the intent's isRetest flag and
        // is a relative path. The request carries the question id, the answer text and the
        // attachment array built by createJson.
        Call<Object> call = service.mcqSubjectiveAnswerSubmit(isRetest ? "userControlJson/storeSubjectiveRetestData" : "userControlJson/storeSubjectiveExamData",
                versionId, user_id, subjectiveAnswerModel.getQuestionId(),
                subjectiveAnswerModel.getAnswer(), createJson(subjectiveAnswerModel));

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    if (dialogBox != null) {
                        dialogBox.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    // A "false" status and a network failure both open a retry dialog bound to
                    // this same answer model.
                    if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                        showRetrySubjectiveDialog("Error", "Answer submit failed", dialogBox, isRetest, isTimeFinish, subjectiveAnswerModel);
                    } else {
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.SUCCESS);
                        // A time-finish submit is the last step of the exam. It removes
                        // activeExamID, so reopening starts afresh, and returns the user to
                        // MCQActivity.
                        if (isTimeFinish) {
                            SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editorUsers = userPreferences.edit();
                            editorUsers.remove("activeExamID");
                            editorUsers.apply();
                            Intent intent = new Intent(MCQStartExamRevisedActivity.this, MCQActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // The current page must be the subjective fragment here, because the
                            // cast assumes it. That fragment decides what follows a saved answer.
                            EClassroomSubjectiveBaseFragment fragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                            fragment.onSubjectiveAnswerSubmitSuccess();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utilities.CustomToast.parsingErrorToast();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (dialogBox != null) {
                    dialogBox.dismiss();
                }

                // The retry reuses the same answer model. Files already uploaded keep their
                // sources, so only the answer request is repeated.
                showRetrySubjectiveDialog("Error", "Answer submit failed", dialogBox, isRetest, isTimeFinish, subjectiveAnswerModel);
                Utilities.CustomToast.show("Network Error!!", Utilities.CustomToast.WARNING);
            }


        });
    }

    /**
     * getChapterQuestionsList compares this stored id with the exam being opened. A match marks
     * the objective part as submitted and loads the saved answers. Only one id is kept, so storing
     * another exam's id replaces it.
     */
    public void saveExamIdForResume() {
        SharedPreferences.Editor editorUsers = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editorUsers.putString("activeExamID", chapterDetail.getExam_id());
        editorUsers.apply();
    }

    private JSONArray createJson(TempSubjectiveAnswerModel subjectiveAnswerModel) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (MCQSubjectiveFileSubmitModel fileSubmitModel : subjectiveAnswerModel.getSubjectiveFileSubmitModelList()) {
                // An attachment is sent only when it has a non-empty source and a local Uri.
                // Example: with two attachments, one uploaded with a public URL and one whose
                // source is still "", the array holds one element.
                if (fileSubmitModel.getSource().equalsIgnoreCase("") || fileSubmitModel.getLocalUri() == null) {

                } else {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("source", fileSubmitModel.getSource());
                    jsonObject.put("caption", fileSubmitModel.getCaption());
                    jsonArray.put(jsonObject);
                }

            }
            return jsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON error yields an empty array, so the answer is still posted, without attachments.
        return new JSONArray();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result reaches the fragment on the current page 300 ms later. If the page changes
        // during the delay, the new page receives it. The adapter must exist by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {


                int position = vpQuestionAnswer.getCurrentItem();
                Fragment fragment = adapter.getItem(position);
                fragment.onActivityResult(requestCode, resultCode, data);

            }
        }, 300);

    }

    /**
     * Lists every subjective question in a full-screen translucent dialog, so
     * subjectiveQuestionList must already be loaded.
     */
    private void subjectiveALlQuestionList() {
        final Dialog dialog = new Dialog(MCQStartExamRevisedActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        dialog.setContentView(layoutInflater.inflate(R.layout.dialog_all_subjective_question, null));

        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so the screen under the dialog is not blurred.
        windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(windowLayoutParams);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        RecyclerView rvAllQuestion = dialog.findViewById(R.id.rvAllQuestion);
        rvAllQuestion.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        final SubjectiveQuestionListAdapter questionListAdapter = new SubjectiveQuestionListAdapter(MCQStartExamRevisedActivity.this);
        rvAllQuestion.setAdapter(questionListAdapter);
        questionListAdapter.addData(subjectiveQuestionList);

        dialog.findViewById(R.id.tvDone).setOnClickListener(view -> dialog.dismiss());

        RelativeLayout rlTop = dialog.findViewById(R.id.rlTop);
        // The dialog header takes the same primary colour as the toolbar.
        rlTop.setBackgroundColor(Color.parseColor(primaryColor));

        dialog.show();

    }

    private void getChapterQuestionsList() {
        if (new Utilities(MCQStartExamRevisedActivity.this).hasInternetConnection()) {
            final ProgressDialog dialogBox = ProgressDialog.show(MCQStartExamRevisedActivity.this, "", "Loading. Please wait...", true);
            dialogBox.show();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MCQStartExamRevisedActivity.this);
            String user_id = preferences.getString("app_user_id", "");
            String publicKey = preferences.getString("publicKey", "");
            String versionId = AppConstants.appId;
            RetrofitApiService service = ApiClient.getClient().create(RetrofitApiService.class);
            Call<Object> call = service.mcqChapterQuestion(versionId,
                    user_id, chapterDetail.getChapter_id(), chapterDetail.getExam_id(), chapterDetail.getExam_detail_id());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    dialogBox.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String str = new Gson().toJson(response.body());

                        // A "false" status shows the server's message and a retry dialog that
                        // fetches the questions again.
                        if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                            showRetryDialog("Error", "Question getting failed", "reGetQuestionList", false);
                        } else {
                            // A subjective part makes the timer row visible even before any
                            // countdown starts.
                            hasSubjective = jsonObject.getBoolean("has_subjective");
                            if (jsonObject.getBoolean("has_subjective")) {
                                llTimer.setVisibility(View.VISIBLE);
                                String data = jsonObject.getString("subjective_questions");
                                // subjective_questions arrives as JSON text inside the response
                                // and is decoded with Gson. Each question's audio play count then
                                // starts at 0.
                                subjectiveQuestionList = new Gson().fromJson(data, new TypeToken<List<SubjectiveQuestion>>() {
                                }.getType());


                                for (SubjectiveQuestion question : subjectiveQuestionList) {
                                    question.setAudioPlayCount(0);
                                }


                                Utilities.showDebug("subjective question", new Gson().toJson(subjectiveQuestionList));
                            } else {
                                // An empty list rather than null, so the size checks below also
                                // work for objective-only exams.
                                subjectiveQuestionList = new ArrayList<>();

                            }


                            // Each chapter's questions are stamped with that chapter's id and name
                            // and given a zero audio count, then appended to one flat list.
                            // Example: chapters with 3 and 2 questions give five models, and the
                            // first three are tagged with the first chapter.
                            List<MCQQuestionChapterModel> data = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<MCQQuestionChapterModel>>() {
                            }.getType());
                            mcqQuestionModels = new ArrayList<>();

                            for (MCQQuestionChapterModel chapterModel : data) {
                                for (MCQQuestionChapterModel.MCQQuestionModel questionModel : chapterModel.getQuestionModels()) {
                                    questionModel.setChapter_id(chapterModel.getId());
                                    questionModel.setChapter_name(chapterModel.getName());
                                    questionModel.setAudioPlayCount(0);

                                }
                                mcqQuestionModels.addAll(chapterModel.getQuestionModels());
                            }

                            // Tab labels carry the counts, such as "Objective(5)" and
                            // "Subjective(0)". The tabs must exist before selectTab or disableTab
                            // runs.
                            tabClickListeners(mcqQuestionModels.size(), subjectiveQuestionList.size());
                            // With only subjective questions, the Objective tab is disabled and
                            // Subjective is chosen; with only objective questions, the reverse
                            // happens. In every other case, including when both lists are empty,
                            // the Objective tab is chosen.
                            if (mcqQuestionModels.size() == 0 && subjectiveQuestionList.size() != 0) {
                                disableTab(0);
                                selectTab(1);
                                tvViewALl.setVisibility(View.VISIBLE);
                            } else if (mcqQuestionModels.size() != 0 && subjectiveQuestionList.size() == 0) {
                                disableTab(1);
                                selectTab(0);
                            } else {
                                selectTab(0);
                            }


                            SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // A stored activeExamID equal to this exam's id means the exam was
                            // left partway through. The objective part then counts as submitted,
                            // and building the pages waits for the saved answers from
                            // getReviewListFromNetwork.
                            if (userPreferences.getString("activeExamID", "").equalsIgnoreCase(chapterDetail.getExam_id())) {
                                isObjectiveSubmitted = true;
                                getReviewListFromNetwork();
                            } else {
                                // A fresh start builds the pages now, with empty resume lists.
                                // That gives one page when one part is empty, two pages when both
                                // have questions, and a retry dialog when neither has any.
                                if (mcqQuestionModels.size() == 0 || subjectiveQuestionList.size() == 0) {
                                    if (mcqQuestionModels.size() == 0) {
                                        if (subjectiveQuestionList.size() > 0) {
                                            setUpSubjectiveQuestionAnswer();
                                        } else {
                                            showRetryDialog("Error", "Network Error!!", "reGetQuestionList", false);
                                        }

                                    } else {
                                        setUpObjectiveQuestionAnswer();
                                    }
                                } else {
                                    setUpObjectiveSubjectiveQuestionAnswer();
                                }
                            }

                            // The countdown starts only when there is at least one question and
                            // the exam time is nonzero. It also starts while a resumed exam's
                            // answers are still loading.
                            if ((mcqQuestionModels.size() != 0 || subjectiveQuestionList.size() != 0) && chapterDetail.getExam_time() != 0) {
                                startTimer(chapterDetail.getExam_time());
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    dialogBox.dismiss();
                    Utilities.CustomToast.show("Network Error!!", Utilities.CustomToast.WARNING);

                    showRetryDialog("Error", "Network Error!!", "reGetQuestionList", false);
                }


            });
        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    public void startTimer(long examTime) {
        llTimer.setVisibility(View.VISIBLE);
        tvTimer.setVisibility(View.VISIBLE);
        // Minutes left until the chapter's end date cap the countdown. A value at or above the
        // exam length, or zero or below (which includes an end date that fails to parse), falls
        // back to the full exam length. Example: a 60-minute exam ending in 25 minutes counts down
        // 25 minutes; one ending in 90 minutes, or already past, counts down 60.
        long finalTime = calculateRemainingTime();
        if (finalTime >= examTime || finalTime <= 0) {
            finalTime = examTime;
        }

        long timeLimit = TimeUnit.MINUTES.toMillis(finalTime);
        // finalTime is reassigned above, so this effectively final copy lets onFinish show the
        // chosen total.
        long finalTime1 = finalTime;
        // Ticks once a second over the chosen number of minutes converted to milliseconds.
        countDownTimer = new CountDownTimer(timeLimit, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds, and pads each value
                // below 10 with a leading zero. Example: 3,725,000 ms is 1 h, 2 min and 5 s, shown
                // as "01:02:05 Minutes".
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                String hourString = String.valueOf(hours);
                String minuteString = String.valueOf(minutes);
                String secondString = String.valueOf(seconds);

                if (hours < 10) {
                    hourString = "0" + hours;
                }

                if (minutes < 10) {
                    minuteString = "0" + minutes;
                }

                if (seconds < 10) {
                    secondString = "0" + seconds;
                }

                tvTimer.setText(hourString + ":" + minuteString + ":" + secondString + " Minutes");
                // Set on every tick, so the exam counts as in progress from the first tick onward.
                isExamInProgress = true;

            }

            @Override
            public void onFinish() {
                // Shows, for example, "00:00:00 /60 Minutes". From here on, back navigation works
                // and the retry button runs submitAllOnTimerFinishRetry.
                tvTimer.setText("00:00:00" + " /" + finalTime1 + " Minutes");
                disableSubmit = true;
                isExamInProgress = false;
                // No pages yet: the saved answers of a resumed exam have not arrived.
                if (adapter == null) {
                    return;
                }
                int position = vpQuestionAnswer.getCurrentItem();
                // On the subjective page, objective answers, if the exam has objective questions,
                // come from page 0, and that page's submit is disabled. Then both parts go
                // together when a subjective answer is ready, otherwise the objective part goes
                // alone, otherwise the subjective part goes alone for subjective-only exams. With
                // no answer ready and no objective questions, nothing is sent.
                if (adapter.getItem(position) instanceof EClassroomSubjectiveBaseFragment) {
                    EClassroomSubjectiveBaseFragment subjectiveBaseFragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                    TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit = subjectiveBaseFragment.getSubjectiveAnswerForAutoSubmit();
                    if (mcqQuestionModels.size() > 0) {
                        EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(0);
                        mcqMultipleChoiceFragment.setDisableSubmit(true);
                        List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                        mcqAnswerSubmitModelList.clear();
                        mcqAnswerSubmitModelList.addAll(finalSubmitList);
                    }

                    if (hasSubjective && mcqQuestionModels.size() > 0 && subjectiveAnswerForAutoSubmit != null) {
                        submitAllAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit);
                    } else if (mcqQuestionModels.size() > 0) {
                        submitObjectiveMcqAnswers(true);
                    } else if (hasSubjective && mcqQuestionModels.size() == 0 && subjectiveAnswerForAutoSubmit != null) {
                        submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                    }


                } else {

                    // This page is not the subjective one, so it holds the objective fragment. Its
                    // submit is disabled and its answers are copied before the subjective answer,
                    // if any, is read from page 1.
                    EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                    mcqMultipleChoiceFragment.setDisableSubmit(true);
                    List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                    mcqAnswerSubmitModelList.clear();
                    mcqAnswerSubmitModelList.addAll(finalSubmitList);
                    Utilities.showDebug("Timer Finished", "Objective " + mcqAnswerSubmitModelList.size());

                    TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit = null;
                    if (hasSubjective) {
                        EClassroomSubjectiveBaseFragment subjectiveBaseFragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(1);
                        subjectiveAnswerForAutoSubmit = subjectiveBaseFragment.getSubjectiveAnswerForAutoSubmit();
                    }


                    // The combined submit needs a subjective answer here; if none is ready, the
                    // objective answers are sent alone.
                    if (hasSubjective && mcqQuestionModels.size() > 0 && subjectiveAnswerForAutoSubmit != null) {
                        submitAllAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit);
                    } else if (mcqQuestionModels.size() > 0) {
                        submitObjectiveMcqAnswers(true);
                    } else if (hasSubjective && mcqQuestionModels.size() == 0 && subjectiveAnswerForAutoSubmit != null) {
                        submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                    }
                }

                Utilities.showDebug("Timer Finished", "Finished");


            }
        }.start();
    }

    /**
     * Repeats the countdown-finish decision for the retry button once the exam is no longer in
     * progress. It checks the connection first and leaves the objective fragment's submit setting
     * unchanged.
     */
    private void submitAllOnTimerFinishRetry() {
        if (new Utilities(getApplicationContext()).hasInternetConnection()) {

            int position = vpQuestionAnswer.getCurrentItem();
            if (adapter.getItem(position) instanceof EClassroomSubjectiveBaseFragment) {
                EClassroomSubjectiveBaseFragment subjectiveBaseFragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit = subjectiveBaseFragment.getSubjectiveAnswerForAutoSubmit();
                if (mcqQuestionModels.size() > 0) {
                    EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(0);
                    List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                    mcqAnswerSubmitModelList.clear();
                    mcqAnswerSubmitModelList.addAll(finalSubmitList);
                }

                if (hasSubjective && mcqQuestionModels.size() > 0 && subjectiveAnswerForAutoSubmit != null) {
                    submitAllAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit);
                } else if (mcqQuestionModels.size() > 0) {
                    submitObjectiveMcqAnswers(true);
                } else if (hasSubjective && mcqQuestionModels.size() == 0 && subjectiveAnswerForAutoSubmit != null) {
                    submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                }


            } else {

                // The current page is the objective fragment here, so its answers refill the
                // shared list before the subjective answer, if any, is read from page 1.
                EClassroomObjectiveBaseFragment mcqMultipleChoiceFragment = (EClassroomObjectiveBaseFragment) adapter.getItem(vpQuestionAnswer.getCurrentItem());
                List<MCQAnswerSubmitModel> finalSubmitList = mcqMultipleChoiceFragment.getObjectiveSubmitData();
                mcqAnswerSubmitModelList.clear();
                mcqAnswerSubmitModelList.addAll(finalSubmitList);
                Utilities.showDebug("Timer Finished", "Objective " + mcqAnswerSubmitModelList.size());

                TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit = null;
                if (hasSubjective) {
                    EClassroomSubjectiveBaseFragment subjectiveBaseFragment = (EClassroomSubjectiveBaseFragment) adapter.getItem(1);
                    subjectiveAnswerForAutoSubmit = subjectiveBaseFragment.getSubjectiveAnswerForAutoSubmit();
                }


                if (hasSubjective && mcqQuestionModels.size() > 0 && subjectiveAnswerForAutoSubmit != null) {
                    submitAllAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit);
                } else if (mcqQuestionModels.size() > 0) {
                    submitObjectiveMcqAnswers(true);
                } else if (hasSubjective && mcqQuestionModels.size() == 0 && subjectiveAnswerForAutoSubmit != null) {
                    submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                }
            }
        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    private long calculateRemainingTime() {
        String expire_at = chapterDetail.getEnd_date();
        // The end date is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        SimpleDateFormat pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        java.util.Date endDate = null;

        try {
            endDate = pattern.parse(expire_at);
            java.util.Date currentDate = new java.util.Date();

            // Each instant is floored to whole minutes before the subtraction, so an end 90.5
            // minutes away can give 90 or 91 depending on the current second. A negative result
            // means the end date has passed.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(endDate.getTime()) - TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime());


            Utilities.showDebug("difference time", diffMinutes + "");
            return diffMinutes;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any failure, such as a null or malformed end date, returns 0, which startTimer treats as
        // "use the full exam length".
        return 0;
    }


    /**
     * Builds a single subjective page for exams without objective questions. It stores the exam id
     * at once, so leaving and reopening the exam resumes with the saved answers.
     */
    private void setUpSubjectiveQuestionAnswer() {
        saveExamIdForResume();
        tvViewALl.setVisibility(View.VISIBLE);
        tvTimer.setGravity(Gravity.END);
        // A new adapter replaces any earlier one. The fragment receives the retest flag, the
        // questions and the saved answers, each wrapped in a serializable holder.
        adapter = new MCQQuestionAnswerAdapter(getSupportFragmentManager());
        EClassroomSubjectiveBaseFragment fragment = new EClassroomSubjectiveBaseFragment();
        fragment.setOnButtonCLick(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("isRetest", isRetest);
        bundle.putSerializable("subjectiveQuestionList", new AllSubjectiveQuestion(subjectiveQuestionList));
        bundle.putSerializable("resumeAnswerList", new AllResumeAnswerList(mcqResumeWithAnswerList));
        fragment.setArguments(bundle);
        adapter.addQuestion(fragment, "Subjective");
        vpQuestionAnswer.setAdapter(adapter);
    }

    /**
     * Builds a single objective page and stores no exam id, so an objective-only exam is not
     * resumed.
     */
    private void setUpObjectiveQuestionAnswer() {
        adapter = new MCQQuestionAnswerAdapter(getSupportFragmentManager());
        EClassroomObjectiveBaseFragment objectiveFragment = new EClassroomObjectiveBaseFragment();
        objectiveFragment.setOnButtonCLick(this);
        Bundle objectiveBundle = new Bundle();
        objectiveBundle.putSerializable("isRetest", isRetest);
        objectiveBundle.putSerializable("mcqAllQuestionList", new AllMCQQuestionModel(mcqQuestionModels));
        objectiveBundle.putSerializable("resumeAnswerList", new AllObjectiveResumeAnswerList(objectiveResumeAnswerList));
        objectiveFragment.setArguments(objectiveBundle);
        adapter.addQuestion(objectiveFragment, "Objective");
        vpQuestionAnswer.setAdapter(adapter);
    }

    /**
     * Places the objective page at index 0 and the subjective page at index 1. The getItem(0) and
     * getItem(1) calls elsewhere in this activity rely on that order.
     */
    private void setUpObjectiveSubjectiveQuestionAnswer() {
        adapter = new MCQQuestionAnswerAdapter(getSupportFragmentManager());
        EClassroomObjectiveBaseFragment objectiveFragment = new EClassroomObjectiveBaseFragment();
        objectiveFragment.setOnButtonCLick(this);
        Bundle objectiveBundle = new Bundle();
        objectiveBundle.putSerializable("isRetest", isRetest);
        objectiveBundle.putSerializable("mcqAllQuestionList", new AllMCQQuestionModel(mcqQuestionModels));
        objectiveBundle.putSerializable("resumeAnswerList", new AllObjectiveResumeAnswerList(objectiveResumeAnswerList));
        objectiveFragment.setArguments(objectiveBundle);
        adapter.addQuestion(objectiveFragment, "Objective");

        EClassroomSubjectiveBaseFragment fragment = new EClassroomSubjectiveBaseFragment();
        fragment.setOnButtonCLick(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("isRetest", isRetest);
        bundle.putSerializable("subjectiveQuestionList", new AllSubjectiveQuestion(subjectiveQuestionList));
        bundle.putSerializable("resumeAnswerList", new AllResumeAnswerList(mcqResumeWithAnswerList));
        fragment.setArguments(bundle);
        adapter.addQuestion(fragment, "Subjective");
        vpQuestionAnswer.setAdapter(adapter);
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way out, and it reruns the request
     * named by requestName.
     */
    public void showRetryDialog(String titleText, String textBodyText, String requestName, boolean isForcedSubmit) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MCQStartExamRevisedActivity.this, R.style.CustomAlertDialog_Notification);
        alertDialog.setTitle(titleText);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(textBodyText);
        alertDialog.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retryNetworkResponse(requestName, isForcedSubmit);
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Retry repeats only the answer request, not the file uploads, which already set the
     * attachment sources.
     */
    public void showRetrySubjectiveDialog(String titleText, String textBodyText, ProgressDialog dialogBox, boolean isRetest, boolean isTimeFinish, TempSubjectiveAnswerModel subjectiveAnswerModel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MCQStartExamRevisedActivity.this, R.style.CustomAlertDialog_Notification);
        alertDialog.setTitle(titleText);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(textBodyText);
        alertDialog.setPositiveButton(getResources().getString(R.string.retry), (dialog, which) -> {
            submitSubjectiveRequest(dialogBox, isRetest, isTimeFinish, subjectiveAnswerModel);
            dialog.dismiss();
        });
        alertDialog.create().show();
    }

    /**
     * Retry reruns the time-finish objective submit with the same filtered list. On success that
     * submit carries on to the subjective answer.
     */
    public void showRetryObjectiveDialog(String titleText, String textBodyText, TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit, List<MCQAnswerSubmitModel> finalSubmitList) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MCQStartExamRevisedActivity.this, R.style.CustomAlertDialog_Notification);
        alertDialog.setTitle(titleText);
        alertDialog.setMessage(textBodyText);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.retry), (dialog, which) -> {
            submitObjectiveAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit, finalSubmitList);
            dialog.dismiss();
        });
        alertDialog.create().show();
    }

    /**
     * Maps the names passed to showRetryDialog back to the request to repeat. The objective case
     * keeps the forced flag, so a forced submit still returns to MCQActivity when it succeeds.
     */
    private void retryNetworkResponse(String requestName, boolean isForcedSubmit) {
        switch (requestName) {
            case "reGetQuestionList":
                getChapterQuestionsList();
                break;
            case "reSubmitSubjective":
                break;
            case "reSubmitObjective":
                submitObjectiveMcqAnswers(isForcedSubmit);
                break;
            case "reGetReviewAnswer":
                getReviewListFromNetwork();
                break;
        }

    }

    private void getReviewListFromNetwork() {
        if (new Utilities(MCQStartExamRevisedActivity.this).hasInternetConnection()) {

            final ProgressDialog dialogBox = ProgressDialog.show(MCQStartExamRevisedActivity.this, "", "Loading. Please wait...", true);
            dialogBox.show();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MCQStartExamRevisedActivity.this);
            String user_id = preferences.getString("app_user_id", "");
            String publicKey = preferences.getString("publicKey", "");
            String versionId = AppConstants.appId;
            RetrofitApiService service = ApiClient.getClient().create(RetrofitApiService.class);
            Call<Object> call = service.mcqReviewAnswer(versionId,
                    user_id, chapterDetail.getChapter_id(), chapterDetail.getExam_id(), chapterDetail.getExam_detail_id());


            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    String str = new Gson().toJson(response.body());

                    dialogBox.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            Utilities.CustomToast.show("No data found", Utilities.CustomToast.WARNING);
                            showRetryDialog("Error", "Question getting failed", "reGetReviewAnswer", false);
                        } else {
                            // Saved answers sit under data.categories[].questions[]. Question type
                            // "2" is a subjective answer with optional answer_text and
                            // attachments, type "1" is an objective selection read from
                            // selected_answer, and any other type, or a missing one, is skipped.
                            JSONObject data = jsonObject.getJSONObject("data");

                            JSONArray categories = data.getJSONArray("categories");
                            for (int i = 0; i < categories.length(); i++) {
                                JSONArray questions = categories.getJSONObject(i).getJSONArray("questions");

                                for (int j = 0; j < questions.length(); j++) {
                                    JSONObject questionObject = questions.getJSONObject(j);
                                    String id = questionObject.getString("id");
                                    String question_type = "";
                                    String answer_text = "";
                                    if (questionObject.has("question_type")) {
                                        question_type = questionObject.getString("question_type");
                                    }

                                    if (question_type.equals("2")) {

                                        if (questionObject.has("answer_text")) {
                                            answer_text = questionObject.getString("answer_text");
                                        }
                                        ArrayList<MCQSubjectiveFileSubmitModel> mcqSubjectiveFileSubmitModels = new ArrayList<>();
                                        // isNull is true both for a missing field and for an
                                        // explicit null, so either one leaves the attachment list
                                        // empty.
                                        if (!questionObject.isNull("attachments")) {
                                            JSONArray attachmentsList = questionObject.getJSONArray("attachments");
                                            for (int k = 0; k < attachmentsList.length(); k++) {
                                                String source = attachmentsList.getJSONObject(k).getString("source");
                                                String caption = attachmentsList.getJSONObject(k).getString("caption");
                                                mcqSubjectiveFileSubmitModels.add(new MCQSubjectiveFileSubmitModel(source, caption));
                                            }
                                        }

                                        mcqResumeWithAnswerList.add(new MCQResumeAnswerModel(id, question_type, answer_text, mcqSubjectiveFileSubmitModels));

                                    } else if (question_type.equals("1")) {
                                        String quesId = questionObject.getString("id");
                                        String selectedAns = questionObject.getString("selected_answer");
                                        objectiveResumeAnswerList.add(new ObjectiveResumeModel(quesId, selectedAns));
                                    }
                                }

                            }

                        }
                        // This block runs whether or not the status was "false", so a failed fetch
                        // still builds the pages, without saved answers, behind the retry dialog.
                        // When neither part has questions, nothing is built.
                        if (mcqQuestionModels.size() == 0 || subjectiveQuestionList.size() == 0) {
                            if (mcqQuestionModels.size() == 0) {
                                if (subjectiveQuestionList.size() > 0) {
                                    setUpSubjectiveQuestionAnswer();
                                }

                            } else {
                                setUpObjectiveQuestionAnswer();
                            }
                        } else {
                            setUpObjectiveSubjectiveQuestionAnswer();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    dialogBox.dismiss();
                    Utilities.CustomToast.networkErrorToast();
                    showRetryDialog("Error", "Network Error!!", "reGetReviewAnswer", false);
                }


            });
        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }


    /**
     * Relies on the TabLayout's first child holding the tab views in order. Disabling the view at
     * index stops taps on that tab, but selectTab can still select it.
     */
    public void disableTab(int index) {

        ViewGroup vg = (ViewGroup) mcqExamTabLayout.getChildAt(0);
        ViewGroup tabChild = (ViewGroup) vg.getChildAt(index);
        tabChild.setEnabled(false);


    }

    /**
     * Selecting a different tab fires the tab listener, which moves the pager. An index with no
     * tab makes requireNonNull throw.
     */
    public void selectTab(int index) {

        Objects.requireNonNull(mcqExamTabLayout.getTabAt(index)).select();

    }

    /**
     * Adds the Objective and Subjective tabs and one listener; each call adds two more tabs and
     * one more listener. The pager position follows the selected tab.
     */
    public void tabClickListeners(int objectiveQuestions, int subjectiveQuestions) {

        mcqExamTabLayout.addTab(mcqExamTabLayout.newTab().setText("Objective(" + objectiveQuestions + ")"));
        mcqExamTabLayout.addTab(mcqExamTabLayout.newTab().setText("Subjective(" + subjectiveQuestions + ")"));
        mcqExamTabLayout.setVisibility(View.VISIBLE);
        mcqExamTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows page 0 and hides the view-all link; any other tab shows page 1 and
                // reveals the link.
                if (tab.getPosition() == 0) {
                    vpQuestionAnswer.setCurrentItem(0, true);
                    tvViewALl.setVisibility(View.GONE);
                } else {
                    vpQuestionAnswer.setCurrentItem(1, true);
                    tvViewALl.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Called by the subjective fragment for each answer. While an upload is pending it only shows
     * a snackbar; otherwise it stores the exam for resume and submits without ending the exam.
     */
    @Override
    public void onSubjectiveNext(boolean isLast, TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit) {
        if (!imageUploadOnS3InProgress) {
            saveExamIdForResume();
            submitSubjectiveQuestionAnswer(isLast, subjectiveAnswerForAutoSubmit, false);
        } else {
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().getRootView(), "Image will start to upload automatically after internet connection.", Snackbar.LENGTH_LONG)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

            snackbar.setActionTextColor(Color.RED);

// Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
        }

    }


    /**
     * Asks for confirmation and submits nothing itself. Yes removes activeExamID, so this exam is
     * not resumed next time, and returns to MCQActivity.
     */
    @Override
    public void finishExam() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MCQStartExamRevisedActivity.this);

        alertDialog.setTitle("");
        alertDialog.setMessage("Are you sure you want to end the exam?");
        alertDialog.setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), (dialog, which) -> {
            SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editorUsers = userPreferences.edit();
            editorUsers.remove("activeExamID");
            editorUsers.apply();
            Intent intent = new Intent(MCQStartExamRevisedActivity.this, MCQActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        alertDialog.setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), (dialog, which) -> dialog.cancel());
        alertDialog.create().show();
    }

    /**
     * The objective fragment passes its answers here, and a false submit flag does nothing.
     * Otherwise the answers replace the shared list and a non-forced submit runs, which moves to
     * the subjective page on success when one exists.
     */
    @Override
    public void onNextCLicked(boolean submit, List<MCQAnswerSubmitModel> finalSubmitList) {
        if (submit) {
            mcqAnswerSubmitModelList.clear();
            mcqAnswerSubmitModelList.addAll(finalSubmitList);
            submitObjectiveMcqAnswers(false);
        }
    }

    /**
     * Back is blocked only while the countdown runs. Before its first tick, after it ends, or with
     * no timer at all, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (isExamInProgress) {
            Utilities.CustomToast.show("Examination in progress..", Utilities.CustomToast.WARNING);
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                if (!isExamInProgress) {
                    finish();
                } else {
                    Utilities.CustomToast.show("Examination in progress..", Utilities.CustomToast.WARNING);
                }


                break;
            // Forwards a made-up result with request code 100 and result code 2 to the current
            // page's fragment immediately, without the 300 ms delay that onActivityResult uses.
            case R.id.itRefresh:
                Intent data = new Intent();
                int position = vpQuestionAnswer.getCurrentItem();
                adapter.getItem(position).onActivityResult(100, 2, data);
                break;
        }
        // Both handled items still fall through to the superclass, and its return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no objective answer chosen, only the subjective answer is sent, as the end of the exam.
     * Otherwise the objective answers go first and submitObjectiveAnswerOnTimeFinish sends the
     * subjective one after them. Example: answers "" and "" send only the subjective answer.
     */
    public void submitAllAnswerOnTimeFinish(TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit) {
        if (new Utilities(MCQStartExamRevisedActivity.this).hasInternetConnection()) {
            List<MCQAnswerSubmitModel> finalSubmitList = new ArrayList();
            for (MCQAnswerSubmitModel model : mcqAnswerSubmitModelList) {
                if (!model.getAnswer().equalsIgnoreCase("")) {
                    finalSubmitList.add(model);
                }
            }
            Utilities.showDebug("Submit Array", new Gson().toJson(finalSubmitList));
            if (finalSubmitList.size() == 0) {
                submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                return;
            } else {
                submitObjectiveAnswerOnTimeFinish(subjectiveAnswerForAutoSubmit, finalSubmitList);
            }

        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    /**
     * Posts to the same endpoints as submitObjectiveMcqAnswers, but sends the list it is given
     * rather than the shared one. Failures go to showRetryObjectiveDialog, so a retry resends that
     * same list.
     */
    public void submitObjectiveAnswerOnTimeFinish(TempSubjectiveAnswerModel subjectiveAnswerForAutoSubmit, List<MCQAnswerSubmitModel> finalSubmitList) {
        if (new Utilities(MCQStartExamRevisedActivity.this).hasInternetConnection()) {
            try {
                submitDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }


            SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(MCQStartExamRevisedActivity.this);
            String user_id = userPreferences.getString("app_user_id", "");
            String publicKey = userPreferences.getString("publicKey", "");
            String versionId = AppConstants.appId;
            RetrofitApiService service = ApiClient.getClient().create(RetrofitApiService.class);
            Call<Object> call = service.mcqSubmitAnswer(chapterDetail.getRetest().equalsIgnoreCase("1") && chapterDetail.getIs_submitted().equalsIgnoreCase("true") ? "https://www.school-portal.example/school/userControlJson/storeRetestData" : "https://www.school-portal.example/school/userControlJson/storeExamData",
                    versionId, new Gson().toJson(finalSubmitList),
                    user_id, chapterDetail.getChapter_id(), chapterDetail.getExam_id(), chapterDetail.getExam_detail_id());
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Utilities.showDebug("response", response.toString());
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                            showRetryObjectiveDialog("Error", "Answer submit failed", subjectiveAnswerForAutoSubmit, finalSubmitList);

                        } else {
                            isObjectiveSubmitted = true;
                            isObjectiveSubmittedChanged = false;

                            // With a subjective part, the success toast is left to the subjective
                            // submit, which then ends the exam. Without one, this response ends
                            // the exam.
                            if (hasSubjective) {
                                submitSubjectiveQuestionAnswer(true, subjectiveAnswerForAutoSubmit, true);
                            } else {
                                Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.SUCCESS);
                                Intent intent = new Intent(MCQStartExamRevisedActivity.this, MCQActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if (submitDialog != null) {
                        submitDialog.dismiss();
                    }
                    showRetryObjectiveDialog("Error", "Answer submit failed", subjectiveAnswerForAutoSubmit, finalSubmitList);
                    Utilities.CustomToast.show("Network Error!!", Utilities.CustomToast.WARNING);
                }
            });
        } else {

            Utilities.CustomToast.noInternetConnectionToast();

        }
    }

    /**
     * Cancelling keeps onFinish from firing after the activity is gone, which would otherwise
     * start submits from a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Going back inside the subjective fragment needs no action from the activity.
     */
    @Override
    public void onSubjectiveBack(String questionId) {

    }
}
