/*
 * Shows one assignment or note passed in Intent extras and, for assignments that need a
 * submission, lets the student attach files, write a description and submit. onCreate reads the
 * extras into fields, binds and hides views by type and submission_needed, adds previously
 * submitted files to the list, and runs the deadline check that shows or hides the submit button.
 * Picked files collect in addedImagePaths, with a matching entry added to captionList each time; a
 * confirmed submit turns new Uri entries into files, uploads them through S3FileUpload, then posts
 * their URLs with the description and captions. On success both lists are replaced by the server's
 * file list and this assignment's reminder alarms are cancelled. Leaving by back or the home arrow
 * returns result code 223 with the response model and the updated assignment, and a menu action
 * downloads the tutor's files and records them through AssignmentUtil.
 */
package com.alridex.veda.assignments;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.FilePath;
import com.alridex.veda.Image_util.ImageUtil;
import com.alridex.veda.Utilities.CustomAlertDialog;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout2;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AssignmentViewerRecyclerViewAdapter;
import com.alridex.veda.adapter.UpdateAddedImageForAssignmentRecyclerViewAdapter;
import com.alridex.veda.amazon.S3FileUpload;
import com.alridex.veda.amazon.S3SignedUrlModel;
import com.alridex.veda.download_util.FileDownloader;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.model.AssignmentAssignment;
import com.alridex.veda.model.AssignmentFile;
import com.alridex.veda.model.AssignmentSubmitResponseModel;
import com.alridex.veda.services.AssignmentReminderService;
import com.alridex.xavier_godawari.R;
import com.solidfire.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import net.alhazmy13.mediapicker.Image.ImagePicker;

/**
 * Set as the click listener of the submit button alone, so onClick only has to handle that id.
 */
public class AssignmentSubmitActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private TextView subject, description, title, deadline, redoDeadline, links, linkTv, statustv, noAssignmentsTV,
            remarkstv, tvObtainedPoints, deadlineCrossedMessageView, noFileSubmitInRv, descriptionTV;

    private CardView statusCardView, add_image_card_view;

    /**
     * Deserialized from the AssignmentData extra. Files the user removes from the submitted-files
     * list are also dropped from its submitted list, and the object goes back to the caller in the
     * result.
     */
    private AssignmentAssignment assignmentAssignment;

    /**
     * Every add path here appends to it together with addedImagePaths, one caption per entry, with
     * an empty string for files the user has just picked. The whole list is sent to the server on
     * submit.
     */
    public List<String> captionList = new ArrayList<>();
    private SharedPreferences prefs;

    /**
     * primaryColor must hold a string Color.parseColor accepts, such as #RRGGBB, because the
     * status bar, toolbar and submit button all parse it. type selects assignment mode
     * ("assignments") or the read-only detail mode, and a submission_needed of "0" turns
     * submission off inside assignment mode.
     */
    private String primaryColor, type, updatedDate, submission_needed;

    /**
     * Files attached by the tutor, from the filelist extra. They fill the top list and are the
     * files the download menu action fetches.
     */
    List<AssignmentFile> assignmentFileDetailArrayList = new ArrayList<>();
    /**
     * Files already submitted, from the fileSubmittedlist extra; read only in assignment mode.
     */
    List<AssignmentFile> assignmentSubmittedFileDetailArrayList = new ArrayList<>();
    /**
     * A mixed list: AssignmentFile entries stand for files already on the server and Uri entries
     * for files picked on the device. sendAssignmentV2 uploads only the Uri entries.
     */
    ArrayList<Object> addedImagePaths = new ArrayList<>();
    private AssignmentViewerRecyclerViewAdapter assignmentViewerRecyclerViewAdapter;
    private UpdateAddedImageForAssignmentRecyclerViewAdapter updateAddedImageForAssignmentRecyclerViewAdapter;
    /**
     * Stays null until a submission succeeds and is returned to the caller as it is, so a null
     * extra means nothing was submitted on this screen.
     */
    private AssignmentSubmitResponseModel assignmentSubmitResponseModel;
    private RecyclerView rvAssignmentFilesFromTutor, rvAddedAndSubmittedFiles;
    private Button submit;
    private LinearLayout statusSection;
    private String assignmentId;
    private String assignmentSubmittedId;
    private Bundle bundle;
    /**
     * Read only in assignment mode and otherwise left at 0; it is only copied into the downloaded
     * model.
     */
    private int redoDueDay;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0], [1] and [2] by their
     * position in this array.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private EditText etDescription;
    private String canSubmitAfterDeadline;
    private String status, remarks,submissionDeadline;
    /**
     * Passed to the adapter when the adapter is built, and set by enableSubmitAssignment and
     * disableSubmitAssignment.
     */
    private Boolean isAddImageEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_submit);

        // Read first because the submitted-file removal callback and the alarm cancellation after
        // a submit both use it.
        assignmentAssignment = (AssignmentAssignment) getIntent().getSerializableExtra("AssignmentData");

        Utilities.showDebug("AssingmentData", new Gson().toJson(assignmentAssignment));
        bundle = getIntent().getExtras().getBundle("clickedAssignment");

        // type is compared with equalsIgnoreCase in several methods, so this extra must be
        // present. The fields below are read only in assignment mode; for other types they stay
        // null and redoDueDay stays 0.
        type = getIntent().getStringExtra("type");
        if(type.equalsIgnoreCase("assignments")){
            remarks = getIntent().getStringExtra("remarks");
            status = getIntent().getStringExtra("status");
            canSubmitAfterDeadline = getIntent().getStringExtra("canSubmitAfterDeadline");
            submissionDeadline = getIntent().getStringExtra("deadline");
            updatedDate = getIntent().getStringExtra("updatedDate");
            redoDueDay = getIntent().getIntExtra("redoDueDay", 0);
        }

        // Read for every type. In assignment mode it must be present because initializeViews and
        // initViewForDeadlineCrossed compare it directly.
        submission_needed = getIntent().getStringExtra("submission_needed");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The order is needed: primaryColor must be loaded before the status bar and views are
        // tinted, and the views must be bound before the toolbar and the submitted-files list are
        // set up.
        getThemeColor();
        setStatusBarColor();
        initializeViews();
        configureToolbar();
        // A horizontal list of attached and submitted files with equal spacing between items.
        rvAddedAndSubmittedFiles.setLayoutManager(new LinearLayoutManager(AssignmentSubmitActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvAddedAndSubmittedFiles.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout2(10, 0, 20, 0));
        // Read here because the adapter needs it when it is built; setDefaultValuesFromIntent
        // reads the same extra again.
        assignmentSubmittedId = getIntent().getExtras().getString("assignmentSubmittedId");
        // When the adapter reports a removed item, the first submitted file whose path matches it
        // (ignoring case) is removed from assignmentAssignment, so the returned object no longer
        // lists it. The break right after remove ends the loop before the iterator runs again,
        // which would otherwise throw ConcurrentModificationException.
        updateAddedImageForAssignmentRecyclerViewAdapter = new UpdateAddedImageForAssignmentRecyclerViewAdapter(AssignmentSubmitActivity.this, assignmentSubmittedId, isAddImageEnable, (item, path) -> {
            Utilities.showDebug("before-remove", "" + assignmentAssignment.getAssignmentSubmittedFileList().size());
            for(AssignmentFile assignmentFile : assignmentAssignment.getAssignmentSubmittedFileList()){
                if(assignmentFile.getFile().equalsIgnoreCase(path)){
                    assignmentAssignment.getAssignmentSubmittedFileList().remove(assignmentFile);
                    break;
                }
            }
            Utilities.showDebug("after-remove", "" + assignmentAssignment.getAssignmentSubmittedFileList().size());
        });
        rvAddedAndSubmittedFiles.setAdapter(updateAddedImageForAssignmentRecyclerViewAdapter);

        // setDefaultValuesFromIntent must run after the adapter exists, since it passes submitted
        // files to it, and before prepareRecyclerView, which reads the filelist it loads. The
        // deadline check runs last because it reads status as rewritten there and checks whether
        // addedImagePaths already holds submitted files.
        setDefaultValuesFromIntent();
        initializeListener();
        prepareRecyclerView();

        initViewForDeadlineCrossed();

        // Runtime permission requests exist only from Android 6.0 (API 23); earlier versions grant
        // these permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the itDownload action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_assignment_submit_activity, menu);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // The receiver listens for the local action "1000" while the screen is resumed. It is
        // unregistered in both onPause and onStop. Unregistering a receiver that
        // LocalBroadcastManager no longer holds has no effect.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    /**
     * Shows any local broadcast with action "1000" as a dialog built from its title and message
     * extras. The isFinishing check keeps a dialog from opening on an activity that is closing,
     * and the dismiss button only closes the dialog.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AssignmentSubmitActivity.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * All three permissions are requested together as soon as any one is missing. The answer comes
     * back in onRequestPermissionsResult under the same request code 83.
     */
    public void getPermission() {
        if (!checkPermissions(AssignmentSubmitActivity.this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 83);
        }
    }

    private void getThemeColor() {
        primaryColor = prefs.getString("primaryColor", "");
    }

    /**
     * Returns false at the first permission that is not granted, and true when every one is
     * granted, which includes an empty array.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 83) {
            // Runs when at least one of the three is not granted, for example results [GRANTED,
            // DENIED, GRANTED]. The length check skips the empty result array Android delivers
            // when the request is interrupted.
            if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED)) {

                // The settings dialog appears when any of the three reports no rationale. After a
                // denial this covers a permission blocked with "don't ask again", for which asking
                // again would not bring up a system prompt.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // The dialog cannot be cancelled, so the user must either open settings or
                    // leave through Back, which finishes the activity.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AssignmentSubmitActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("You need to enable Storage and Camera permissions for this feature!")
                            .setPositiveButton(Html.fromHtml("<font color='#000000'>Go to settings</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings,
                                            // where the permissions can be switched on;
                                            // FLAG_ACTIVITY_NEW_TASK starts that page as its own
                                            // task.
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    }).setNegativeButton(Html.fromHtml("<font color='#000000'>Back</font>"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AssignmentSubmitActivity.this.finish();
                                }
                            }).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED) {
                    // Reached when a rationale can still be shown for all three: the screen closes
                    // with a toast, and reopening it asks again from onCreate.
                    finish();
                    Toast.makeText(this, "Permission required for this feature!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Darkens the theme color with ColorGenerator, whose result HSVToColor takes as an HSV float
     * array. setStatusBarColor exists only from API 21, hence the version check.
     */
    private void setStatusBarColor() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorGenerator colorGenerator = new ColorGenerator(Color.parseColor(primaryColor));
            window.setStatusBarColor(Color.HSVToColor(colorGenerator.generateDarkColor()));
        }
    }

    /**
     * Binds every view, fills the description box with the previously submitted text, then shows
     * or hides parts of the screen by mode.
     */
    private void initializeViews() {

        linkTv = findViewById(R.id.linktitle);
        noAssignmentsTV = findViewById(R.id.noAssignmentsTV);
        toolbar = findViewById(R.id.appreciationToolbar);
        title = findViewById(R.id.etAssignmentTitle);
        subject = findViewById(R.id.subject);
        description = findViewById(R.id.etAssignmentDescription);
        statusCardView = findViewById(R.id.statusCardView);
        links = findViewById(R.id.links);
        deadline = findViewById(R.id.deadline);
        redoDeadline = findViewById(R.id.redoDeadline);
        deadlineCrossedMessageView = findViewById(R.id.deadlineCrossedMessageView);
        noFileSubmitInRv = findViewById(R.id.noFileSubmitInRv);
        tvObtainedPoints = findViewById(R.id.tvObtainedPoints);
        statustv = findViewById(R.id.statustv);
        remarkstv = findViewById(R.id.remarkstv);
        statusSection = findViewById(R.id.statusSection);
        etDescription = findViewById(R.id.etDescription);
        descriptionTV = findViewById(R.id.descriptionTV);
        etDescription.setText(getIntent().getStringExtra("submitted_description"));
        submit = findViewById(R.id.submit);

        add_image_card_view = findViewById(R.id.add_image_card_view);

        rvAssignmentFilesFromTutor = findViewById(R.id.recycler_view_view_assignment);
        rvAddedAndSubmittedFiles = findViewById(R.id.recycler_view_new_style);
        TextView tvAddFilesTitle = findViewById(R.id.tvAddFilesTitle);

        // Assignment mode shows the deadline, the add-files title and submit; a submission_needed
        // of "0" then hides submit, status and deadline again, leaving an assignment that can only
        // be viewed. Any other type hides every submission control and status view.
        if(type.equalsIgnoreCase("assignments")){
            deadline.setVisibility(View.VISIBLE);
            tvAddFilesTitle.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            if(submission_needed.equalsIgnoreCase("0")){
                submit.setVisibility(View.GONE);
                statusSection.setVisibility(View.GONE);
                deadline.setVisibility(View.GONE);
            }
        }else {
            tvAddFilesTitle.setVisibility(View.GONE);
            deadline.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            rvAddedAndSubmittedFiles.setVisibility(View.GONE);
            add_image_card_view.setVisibility(View.GONE);
            etDescription.setVisibility(View.GONE);
            descriptionTV.setVisibility(View.GONE);
            remarkstv.setVisibility(View.GONE);
            statustv.setVisibility(View.GONE);
            statusCardView.setVisibility(View.GONE);
        }

        // SRC_IN keeps the shape of the button background and replaces its color with
        // primaryColor.
        submit.getBackground().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        submit.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Decides only for assignments that need a submission; in every other case the views keep the
     * state set in initializeViews.
     */
    private void initViewForDeadlineCrossed() {
        if(type.equalsIgnoreCase("assignments") && !submission_needed.equalsIgnoreCase("0")){
            // A redo, or an assignment that allows late work, stays open whatever the deadline.
            // setDefaultValuesFromIntent has already rewritten status, but it leaves "re-do"
            // unchanged, so this check still matches it.
            if(canSubmitAfterDeadline.equalsIgnoreCase("1") || status.equalsIgnoreCase("Re-Do")){
                enableSubmitAssignment();
            }else {

                Date sub_date = null;
                // Deadlines come in two shapes. A date-only value is yyyy-MM-dd with month 01-12
                // and day 01-31; anything else is parsed as yyyy-MM-dd HH:mm:ss. A date-only
                // deadline is taken as the end of that day in the device time zone, so the whole
                // day is open. If neither format parses, sub_date stays null and submission stays
                // enabled.
                if(submissionDeadline.matches("^\\d{4}\\-(0[1-9]|1[012])\\-(0[1-9]|[12][0-9]|3[01])$")){
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        sub_date = format.parse(submissionDeadline + " 23:59:59");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        sub_date = format.parse(submissionDeadline);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if(sub_date!=null){
                    // The comparison is strictly greater, so submission stays open up to and
                    // including the deadline's own millisecond.
                    if((System.currentTimeMillis() > sub_date.getTime())){
                        disableSubmitAssignment();
                    }else{
                        enableSubmitAssignment();
                    }
                }else{
                    enableSubmitAssignment();
                }
            }
        }
    }

    /**
     * Locks the screen once the deadline has passed: hides submit, shows the deadline message and
     * disables the description box. The file list stays visible only when submitted files exist;
     * otherwise the no-files placeholder takes its place.
     */
    private void disableSubmitAssignment() {
        submit.setVisibility(View.GONE);
        deadlineCrossedMessageView.setVisibility(View.VISIBLE);

        etDescription.setEnabled(false);
        isAddImageEnable = false;
        if (addedImagePaths.size() > 0) {
            noFileSubmitInRv.setVisibility(View.GONE);
            rvAddedAndSubmittedFiles.setVisibility(View.VISIBLE);
        } else {
            noFileSubmitInRv.setVisibility(View.VISIBLE);
            rvAddedAndSubmittedFiles.setVisibility(View.GONE);
        }
    }

    /**
     * The reverse of disableSubmitAssignment: submit, an editable description box and the file
     * list are shown, and both messages are hidden.
     */
    private void enableSubmitAssignment() {
        submit.setVisibility(View.VISIBLE);
        etDescription.setEnabled(true);
        isAddImageEnable = true;
        deadlineCrossedMessageView.setVisibility(View.GONE);
        noFileSubmitInRv.setVisibility(View.GONE);
        rvAddedAndSubmittedFiles.setVisibility(View.VISIBLE);
    }

    private void initializeListener() {
        submit.setOnClickListener(this);
    }

    /**
     * Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home, and sets
     * the screen title by mode.
     */
    private void configureToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if(type.equalsIgnoreCase("assignments")){
                setTitle(getResources().getString(R.string.assignmentsubmit));
            }else{
                setTitle("Detail");
            }
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Fills the text views from the extras. title, description, link and deadline are used with
     * isEmpty or matches directly, so these extras must be present for every type; an empty title,
     * description or link hides its view.
     */
    private void setDefaultValuesFromIntent() {
        subject.setText(getIntent().getExtras().getString("subject"));

        if(type.equalsIgnoreCase("assignments")){
            if(submission_needed.equalsIgnoreCase("1")){
                // A "pending" status is shown as "Submitted", and the field itself is rewritten,
                // so later checks see the new value. A status that matches none of these branches
                // leaves statustv as laid out.
                if (status.equalsIgnoreCase("pending")) {
                    status = "Submitted";
                    statustv.setText(status);
                    statustv.setTextColor(getResources().getColor(R.color.assignment_not_submitted));
                } else if (status.equalsIgnoreCase("re-do")) {
                    statustv.setText(status);
                    statustv.setTextColor(getResources().getColor(R.color.assignment_redo));
                } else if (status.equalsIgnoreCase("not-submitted") | status.equalsIgnoreCase("")) {
                    // The single | in this condition evaluates both comparisons, which gives the
                    // same result as || here; an empty status counts as not submitted.
                    status = "Not-Submitted";
                    statustv.setText(status);
                    statustv.setTextColor(getResources().getColor(R.color.assignment_pending));
                } else if (status.equalsIgnoreCase("approved")) {
                    statustv.setText(status);
                    statustv.setTextColor(getResources().getColor(R.color.assignment_approved));
                }

                // Points are hidden when the extra is missing, empty or "0", and hasExtra is
                // checked first so the other calls run only when the extra exists. For
                // obtained_points "8" and points "10" the text reads "Point: 8 out of 10".
                if (!getIntent().hasExtra("obtained_points") || getIntent().getStringExtra("obtained_points").equalsIgnoreCase("") || getIntent().getStringExtra("obtained_points").equalsIgnoreCase("0")) {
                    tvObtainedPoints.setVisibility(View.GONE);
                } else {
                    tvObtainedPoints.setText("Point: " + getIntent().getStringExtra("obtained_points") +" out of " + getIntent().getStringExtra("points"));
                    tvObtainedPoints.setVisibility(View.VISIBLE);
                }
            }

            // remarks must be present in assignment mode. The label is drawn in black through HTML
            // and the remark text follows it.
            if (remarks.isEmpty()) {
                remarkstv.setVisibility(View.GONE);
            } else {
                remarkstv.setText(Html.fromHtml("<font color=#000000>Remarks:  </font>" + remarks));
            }

            // Previously submitted files go into addedImagePaths as AssignmentFile objects, with
            // their captions added to captionList in the same order, so the two lists line up by
            // index and the adapter shows the files. The extra must be present in assignment mode
            // because size() is called on it.
            assignmentSubmittedFileDetailArrayList = (List<AssignmentFile>) getIntent().getExtras().getSerializable("fileSubmittedlist");

            if (assignmentSubmittedFileDetailArrayList.size() > 0) {
                addedImagePaths.addAll(assignmentSubmittedFileDetailArrayList);
                for(int i =0; i < assignmentSubmittedFileDetailArrayList.size(); i++){
                    captionList.add(assignmentSubmittedFileDetailArrayList.get(i).getCaption());
                }
                updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
            }
        }

        if (getIntent().getExtras().getString("title").isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(getIntent().getExtras().getString("title"));
        }

        if (getIntent().getExtras().getString("description").isEmpty()) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(getIntent().getExtras().getString("description"));
        }

        if (getIntent().getExtras().getString("link").isEmpty()) {
            links.setVisibility(View.GONE);
            linkTv.setVisibility(View.GONE);
        } else {
            links.setText(getIntent().getExtras().getString("link"));
            links.setMovementMethod(LinkMovementMethod.getInstance());
            // Opens the link text with ACTION_VIEW. Any exception, such as
            // ActivityNotFoundException when no app handles the Uri, is reported as an invalid
            // link.
            links.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(links.getText().toString()));
                        startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(AssignmentSubmitActivity.this, "Invalid link", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }

        if(getIntent().getExtras().getString("deadline").matches("^\\d{4}\\-(0[1-9]|1[012])\\-(0[1-9]|[12][0-9]|3[01])$")){
            deadline.setText("Deadline: " + Utilities.formatToClientDate(getIntent().getExtras().getString("deadline")));
        }else{
            deadline.setText("Deadline: " + Utilities.convertIntoDateAndTime(getIntent().getExtras().getString("deadline")));
        }

        // assignmentId identifies the assignment in the server request and in the downloaded
        // model; filelist feeds prepareRecyclerView and the download action.
        assignmentSubmittedId = getIntent().getExtras().getString("assignmentSubmittedId");
        assignmentId = getIntent().getExtras().getString("assignmentId");
        assignmentFileDetailArrayList = (List<AssignmentFile>) (getIntent().getExtras().getSerializable("filelist"));
    }

    /**
     * A tutor file list that is not empty gets a horizontal list with the same spacing as the
     * submitted files; an empty one shows the no-assignments text instead. filelist must be
     * present because isEmpty is called on it.
     */
    private void prepareRecyclerView() {
        if (!assignmentFileDetailArrayList.isEmpty()) {
            rvAssignmentFilesFromTutor.setLayoutManager(new LinearLayoutManager(AssignmentSubmitActivity.this, LinearLayoutManager.HORIZONTAL, false));
            rvAssignmentFilesFromTutor.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout2(10, 0, 20, 0));
            assignmentViewerRecyclerViewAdapter = new AssignmentViewerRecyclerViewAdapter(this, assignmentFileDetailArrayList);
            rvAssignmentFilesFromTutor.setAdapter(assignmentViewerRecyclerViewAdapter);
        }else {
            noAssignmentsTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the home arrow, so however the screen is left the caller gets
        // code 223 with the response model and the updated assignment.
        Intent i = new Intent();
        i.putExtra("submittedAssignment", assignmentSubmitResponseModel);
        i.putExtra("updatedAssignment", assignmentAssignment);
        setResult(223, i);
        super.onBackPressed();
    }

    /**
     * Counts finished downloads across the async callbacks of one download action. It is reset to
     * 0 when the batch completes or fails, so the next action starts from zero.
     */
    int downloadedFileCount = 0;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("submittedAssignment", assignmentSubmitResponseModel);
                intent.putExtra("updatedAssignment", assignmentAssignment);
                setResult(223, intent);
                finish();
                break;
            case R.id.itDownload:
                if (assignmentFileDetailArrayList.size() > 0) {
                    ProgressDialog download_dialog = ProgressDialog.show(this, "", "Downloading. Please wait...", true);
                    download_dialog.show();
                    // The model is built from the raw extras, so status is stored as it was passed
                    // in, not as rewritten for display.
                    DownloadedAssignmentModel downloadedAssignmentModel = new DownloadedAssignmentModel();
                    Bundle bundle = this.getIntent().getExtras();
                    downloadedAssignmentModel.setAssignment_id(assignmentId);
                    downloadedAssignmentModel.setDeadline(bundle.getString("deadline"));
                    downloadedAssignmentModel.setDescription(bundle.getString("description"));
                    downloadedAssignmentModel.setLink(bundle.getString("link"));
                    downloadedAssignmentModel.setSubmission_needed(bundle.getString("submission_needed"));
                    downloadedAssignmentModel.setAssignmentSubmittedId(bundle.getString("assignmentSubmittedId"));
                    downloadedAssignmentModel.setSubject(bundle.getString("subject"));
                    downloadedAssignmentModel.setTitle(bundle.getString("title"));
                    downloadedAssignmentModel.setChecked_status(bundle.getString("status"));
                    downloadedAssignmentModel.setObtained_points(bundle.getString("obtained_points"));
                    downloadedAssignmentModel.setCanSubmitAfterDeadline(canSubmitAfterDeadline);
                    downloadedAssignmentModel.setRedoDueDay(redoDueDay);
                    downloadedAssignmentModel.setUpdatedDate(updatedDate);

                    final List<DownloadedAssignmentModel.DownloadedAssignmentFile> downloadedAssignmentFiles = new ArrayList<>();
                    // One FileDownloader per file, named by the last path segment of its URL:
                    // "a/b/sheet.pdf" splits on "/" into three parts and gives "sheet.pdf".
                    for (final AssignmentFile assignmentFile : assignmentFileDetailArrayList) {
                        String[] url = assignmentFile.getFile().split("/");
                        FileDownloader fileDownloader = new FileDownloader(new FileDownloader.DownloadSuccessListener() {
                            @Override
                            public void onSuccess(Uri finalUri) {
                                // Entries are added in the order the downloads finish, which can
                                // differ from the order of assignmentFileDetailArrayList.
                                downloadedAssignmentFiles.add(new DownloadedAssignmentModel.DownloadedAssignmentFile(assignmentFile.getCaption(), assignmentFile.getType(),
                                        assignmentFile.getFile(), finalUri.getPath()));
                                downloadedFileCount++;
                                // The model is saved only when the count equals the list size,
                                // after the last success: through saveDownloaded in assignment
                                // mode and saveDownloadedNotes for any other type.
                                if (downloadedFileCount == assignmentFileDetailArrayList.size()) {
                                    download_dialog.dismiss();
                                    downloadedAssignmentModel.setFileList(downloadedAssignmentFiles);
                                    if (type.equalsIgnoreCase("assignments")) {
                                        new AssignmentUtil().saveDownloaded(downloadedAssignmentModel);
                                    } else {
                                        new AssignmentUtil().saveDownloadedNotes(downloadedAssignmentModel);
                                    }
                                    Toast.makeText(AssignmentSubmitActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
                                    downloadedFileCount = 0;
                                }
                            }

                            @Override
                            public void onFailure() {
                                download_dialog.dismiss();
                                downloadedFileCount = 0;
                                Toast.makeText(AssignmentSubmitActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
                        fileDownloader.execute(assignmentFile.getFile(), url[url.length - 1]);
                    }
                } else
                    Toast.makeText(this, "No files to download", Toast.LENGTH_SHORT).show();
                break;
        }

        // Both handled items still fall through to the superclass, and its return value is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result for request code 27 carries a list of Uris under "intent_path". Each is
        // resolved to a filesystem path through FilePath.getPath and wrapped again as a file Uri,
        // and an empty caption is added so captionList stays aligned.
        if (requestCode == 27) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<Uri> selectedImagesSetFromNativeSelectedGallery = data.getParcelableArrayListExtra("intent_path");
                for (Uri selectedImages : selectedImagesSetFromNativeSelectedGallery) {
                    String selectedPath = FilePath.getPath(this, selectedImages);

                    Uri uri = Uri.fromFile(new File(selectedPath));
                    addedImagePaths.add(uri);
                    captionList.add("");
                }
                // The whole list built up so far, not only the new items, is given to the adapter
                // after each pick.
                updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
            }
        }
        // ImagePicker returns plain file paths under EXTRA_IMAGE_PATH, and these are wrapped as
        // file Uris the same way.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<String> selectedImagesSetFromNativeSelectedCamera = data.getStringArrayListExtra("EXTRA_IMAGE_PATH");
                for (String path : selectedImagesSetFromNativeSelectedCamera) {
                    Uri uri = Uri.fromFile(new File(path));
                    addedImagePaths.add(uri);
                    captionList.add("");
                }
                updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
            }
        }

        // Request code 126 returns one Uri in data. It is accepted at once when checkFileType
        // gives .pdf, .png or .jpg. Otherwise, from KitKat on, the path resolved by
        // FilePath.getPath is checked again, so a Uri whose own form yields none of these can
        // still be accepted through its file path; any other type shows a toast.
        if (requestCode == 126) {
            try {
                Uri uri = data.getData();

                if (Utilities.checkFileType(uri).equalsIgnoreCase(".pdf") ||
                        Utilities.checkFileType(uri).equalsIgnoreCase(".png") ||
                        Utilities.checkFileType(uri).equalsIgnoreCase(".jpg")) {

                    addedImagePaths.add(uri);
                    captionList.add("");
                    updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        String selectedPath = FilePath.getPath(this, uri);

                        uri = Uri.fromFile(new File(selectedPath));

                        if (Utilities.checkFileType(uri).equalsIgnoreCase(".pdf") ||
                                Utilities.checkFileType(uri).equalsIgnoreCase(".png") ||
                                Utilities.checkFileType(uri).equalsIgnoreCase(".jpg")) {

                            addedImagePaths.add(uri);
                            captionList.add("");
                            updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
                        } else {
                            Toast.makeText(AssignmentSubmitActivity.this, "Please select Image or PDF", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception here, including the one thrown when data is null because no file
                // came back, is only logged, and no file is added.
                e.printStackTrace();
            }
        }
    }

    /**
     * A submit always goes through a Yes/No confirmation first; only Yes starts sendAssignmentV2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                AlertDialog.Builder builder = new AlertDialog.Builder(AssignmentSubmitActivity.this);
                builder.setTitle("Submit Assignment");
                builder.setMessage("Are you sure you want to submit?");
                builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> sendAssignmentV2());
                builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> dialog.cancel());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captionList.clear();
        addedImagePaths.clear();
    }

    private void sendAssignmentV2() {
        // The user cannot dismiss this progress dialog; it is closed only by the upload-error
        // callback or by the server callbacks.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress));
        progressDialog.setMessage("Submitting Assignment");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        List<File> fileToUploadList = new ArrayList<>();
        List<String> fileNameList = new ArrayList<>();

        // Only Uri entries become files; AssignmentFile entries are already on the server and are
        // skipped. Each Uri is turned into a File by FileHelper.createFile with its checked
        // extension, and .jpg images are compressed before upload. fileToUploadList and
        // fileNameList grow together.
        for (Object objectFile : addedImagePaths) {
            if (objectFile instanceof Uri) {
                Uri uri = (Uri) objectFile;
                String extension = Utilities.checkFileType(uri);
                File file = FileHelper.createFile(extension, uri);

                if (extension.equalsIgnoreCase(".jpg")) {
                    file = ImageUtil.compressImage(file, extension);
                }

                fileToUploadList.add(file);
                fileNameList.add(file.getName());
            }
        }

        // With no new files the upload is skipped and the server call gets an empty URL list, so a
        // submission can still carry only the description.
        if (fileNameList.size() > 0) {

            // The first message takes the first file as started; onFileUploaded later replaces it
            // with the count the uploader reports, for example "Uploading..  2/3".
            progressDialog.setMessage("Uploading 1/" + fileNameList.size());
            new S3FileUpload().uploadAssignmentVolley(fileNameList, fileToUploadList, new S3FileUpload.AssignmentFilesUploadedListener() {
                @Override
                public void onUploadComplete(List<S3SignedUrlModel> s3SignedUrlModels) {
                    // The public URL of each uploaded file is collected in the order the models
                    // come back and passed on together with the same progress dialog, which stays
                    // open until the server answers.
                    List<String> urls = new ArrayList<>();

                    for (S3SignedUrlModel urlModel : s3SignedUrlModels) {
                        urls.add(urlModel.getPublic_url());
                    }

                    sendAssignmentToServer(urls, progressDialog);
                }

                @Override
                public void onFileUploaded(int count) {
                    progressDialog.setMessage("Uploading..  " + count + "/" + fileNameList.size());
                }

                @Override
                public void onUploadError() {
                    // On an upload error the dialog is closed and nothing is sent to the server;
                    // the picked files stay in the list for another try.
                    progressDialog.dismiss();
                }
            });

        } else {
            sendAssignmentToServer(new ArrayList<>(), progressDialog);
        }
    }

    /**
     * Posts the assignment id, the description text, the uploaded URLs and the whole captionList
     * in one request through S3FileUpload.
     */
    private void sendAssignmentToServer(List<String> fileUrls, ProgressDialog progressDialog) {
        Utilities.showDebug("submit", "server");
        new S3FileUpload().uploadAssignmentVedaServer(assignmentId,
                etDescription.getText().toString(),
                fileUrls, captionList,
                new S3FileUpload.AssignmentSubmittedListener() {
                    @Override
                    public void onUploaded(String response) {
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Utilities.showDebug("submitted response", response);

                            // Success means the status field equals "true", compared as a string
                            // and ignoring case.
                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                // On success FileHelper.deleteTempFiles is called, the data object
                                // is parsed into the response model, and both lists are rebuilt
                                // from the server's file list. The rebuilt entries are
                                // AssignmentFile objects, so a later submit does not upload them
                                // again.
                                FileHelper.deleteTempFiles();
                                assignmentSubmitResponseModel = new GsonBuilder().create().fromJson(jsonObject.getString("data"), new TypeToken<AssignmentSubmitResponseModel>() {
                                }.getType());

                                addedImagePaths.clear();
                                captionList.clear();
                                addedImagePaths.addAll(assignmentSubmitResponseModel.getFilesList());
                                for (AssignmentFile assignmentFile : assignmentSubmitResponseModel.getFilesList()) {
                                    // Both branches add the file's caption, keeping one caption
                                    // per file in the same order as addedImagePaths.
                                    if (assignmentFile.getCaption().equalsIgnoreCase(""))
                                        captionList.add("");
                                    else
                                        captionList.add(assignmentFile.getCaption());
                                }
                                updateAddedImageForAssignmentRecyclerViewAdapter.addImagePaths(addedImagePaths);
                                // The label shows "Submitted" in the same color a "pending" status
                                // gets in setDefaultValuesFromIntent.
                                statustv.setText("Submitted");
                                statustv.setTextColor(getResources().getColor(R.color.assignment_not_submitted));

                                CustomAlertDialog customAlertDialog = new CustomAlertDialog(AssignmentSubmitActivity.this);
                                customAlertDialog.setCanceledOnTouchOutside(false);
                                customAlertDialog.show();
                                // The dialog's title is set after it is shown, to the server's
                                // message.
                                customAlertDialog.setTitleText(jsonObject.getString("message"));

                                // This assignment's reminders are no longer needed once it has
                                // been submitted.
                                cancelParticularScheduleAlarm(assignmentAssignment.getId());

                            } else {
                                // A false status shows the server message as a warning toast and
                                // leaves the lists unchanged.
                                Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                            }

                        } catch (Exception e) {
                            // A JSON error is only logged; the progress dialog has already been
                            // closed by then.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Reminder ids are kept per student in a string set under "assignment" followed by the
     * studentId preference. Each id has two alarms, with request codes id and id followed by the
     * digit 1: for id "42" these are 42 and 421. AlarmManager matches an alarm only when its
     * PendingIntent has an equal Intent and the same request code, so both are built with the same
     * target class and codes. Ids must be numeric strings for Integer.parseInt.
     */
    private void cancelParticularScheduleAlarm(String key) {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mNotificationReceiverIntent = new Intent(AssignmentSubmitActivity.this, AssignmentReminderService.class);

        // Work on a copy: the set returned by SharedPreferences must not be modified
        Set<String> sheduledSet = new HashSet<>(prefs.getStringSet("assignment" + prefs.getString("studentId", ""), new HashSet<>()));
        for (String id : sheduledSet) {
            if (id.equalsIgnoreCase(key)) {
                PendingIntent dayBeforePendingIntent = PendingIntent.getBroadcast(AssignmentSubmitActivity.this, Integer.parseInt(id), mNotificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent hourBeforePendingIntent = PendingIntent.getBroadcast(AssignmentSubmitActivity.this, Integer.parseInt(id + "1"), mNotificationReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    mAlarmManager.cancel(dayBeforePendingIntent);
                    mAlarmManager.cancel(hourBeforePendingIntent);
                    sheduledSet.remove(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stop iterating once the set has been modified
                break;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        // The copy is written back even when no id matched, which leaves the stored set unchanged
        // in that case.
        editor.putStringSet("assignment" + prefs.getString("studentId", ""), sheduledSet);
        editor.apply();
    }
}
