/*
 * Shows a student's homework for one month as tabs, one per assignment date, and sets reminder
 * alarms for deadlines. onCreate reads the theme color and user name from default
 * SharedPreferences. setHomeworkData then reads class and section from a stored profile and loads
 * assignment JSON, from AssignmentJson when online or from a cached preference otherwise.
 * getAssignmentFromJson keeps entries matching the month, class and section, and
 * setHomeworkViewpager builds HomeworkFragment pages while setupViewPager replaces the stored
 * reminder alarms. Picking another month in the popup repeats the load, and local broadcasts with
 * action "1000" show as dialogs while the activity is resumed.
 */
package com.alridex.veda.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.fragment.HomeworkFragment;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.AssignmentDataHolder;
import com.alridex.veda.json.AssignmentJson;
import com.alridex.veda.model.Assignment;
import com.alridex.veda.model.AssignmentDetail;
import com.alridex.veda.model.AssignmentImagesDetail;
import com.alridex.veda.services.HomeworkReminderServices;
import com.alridex.xavier_godawari.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homework extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private ViewPager mViewPager;
    private TabLayout assignmentTabs;
    private TextView monthSpinner;
    private ImageView monthDropdownIV;
    /**
     * Theme color string read in onCreate and passed to Color.parseColor by onCreate,
     * setStatusBarColor, configureToolbar and setHomeworkViewpager, so the stored value must be a
     * color string that method accepts or onCreate throws.
     */
    private String primaryColor;

    /**
     * Built only inside the Runnable that setMonthSpinner posts to the month label, so it exists
     * once the label has been laid out; onClick shows it.
     */
    private ListPopupWindow monthPopupWindow;
    /**
     * Filled by setMonthSpinner with twelve English month names in calendar order; the names must
     * match getMonth's cases, since a picked name goes through getMonth to become the request's
     * month number.
     */
    private List<String> monthList = new ArrayList<>();
    private LinearLayout viewPagerLayout;
    /**
     * Label text captured when the popup opens; a pick equal to it triggers no reload, and the
     * offline dialog puts it back on the label.
     */
    private String prevSelectedMonth = "Month";
    private RelativeLayout no_data_placeholder;
    private RelativeLayout relativeNoDataRl;
    private TextView tvGradeSection;
    private FrameLayout monthDropDownFL;
    /**
     * currentClass and currentSection come from the stored profile in setHomeworkData and are
     * reused for each month request and as the filter in getAssignmentFromJson.
     */
    private String currentClass, currentSection, userName;
    private ProgressDialog pDialog;
    private Set<String> requestCodes = new HashSet<>();
    private SharedPreferences sharedPreferences;
    /**
     * Read in setHomeworkData and sent with every assignment request, including month changes from
     * the popup.
     */
    private String studentId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initializeViews fills the view fields before configureToolbar and the
        // color calls use them, and setHomeworkData creates pDialog and sets the month label
        // before setMonthSpinner's popup can start a reload that shows pDialog.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = sharedPreferences.getString("primaryColor", "");
        userName = sharedPreferences.getString("userName", "");

        setStatusBarColor();
        initializeViews();
        configureToolbar();

        monthDropdownIV.setColorFilter(Color.parseColor(primaryColor));
        monthSpinner.setTextColor(Color.parseColor(primaryColor));


        setHomeworkData();
        setMonthSpinner();
        initializeListeners();
    }

    /**
     * Window.setStatusBarColor exists only from API 21, hence the version check. Color.HSVToColor
     * takes hue, saturation and value in a float array, which is the form generateDarkColor's
     * result is used in.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void configureToolbar() {
        // setSupportActionBar makes the toolbar the action bar, so getSupportActionBar is non-null
        // below and setTitle shows the string in the toolbar; the up arrow it enables is handled
        // in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.homeworks));
        }
    }

    private void initializeListeners() {
        findViewById(R.id.monthDropDownFL).setOnClickListener(this);
        monthSpinner.setOnClickListener(this);
    }

    private void setHomeworkData() {
        String monthId;
        Calendar calendar = Calendar.getInstance();
        // The month name is formatted in English whatever the device locale, because getMonth
        // knows only English names; for example a date in March gives "March", which becomes "03"
        // for the request.
        String monthDate = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(calendar.getTime());
        monthId = getMonth(monthDate);
        // The dialog is made first, since picking a month uses it. The stored profile must contain
        // "class" and "section". If it is missing or unparsable, the JSONException below skips
        // the request.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar_indefinte));
        String oldJson = sharedPreferences.getString("studentProfileDetail" + userName, "");
        try {
            JSONObject studentDetailObj = new JSONObject(oldJson);
            currentClass = studentDetailObj.getString("class");
            currentSection = studentDetailObj.getString("section");
            monthSpinner.setText(monthDate);

            String gradeStr = "Class: " + currentClass + " - " + currentSection;
            tvGradeSection.setText(gradeStr);

            studentId = sharedPreferences.getString("studentId", "");

            final Utilities util = new Utilities(getApplicationContext());

            // Online, the dialog stays up until the AssignmentJson callback, which hides it and
            // skips parsing if the activity is already finishing.
            if (util.hasInternetConnection()) {
                pDialog.setMessage(getResources().getString(R.string.loading));
                showPDialog();
                new AssignmentJson().requestAssignment(this, currentClass, currentSection, monthId, studentId, new AssignmentDataHolder() {
                    @Override
                    public void setAssignmentDataHolder(String json) {
                        hidePDialog();
                        if (!isFinishing()) {
                            getAssignmentFromJson(currentClass, currentSection, monthId, json);
                        }
                    }
                });
            } else {
                // Offline, the last response cached under "assignment" plus the user name is
                // parsed instead. If nothing is cached, the single-space default is not valid
                // JSON, so getAssignmentFromJson logs a JSONException and leaves the views as laid
                // out.
                String key = "assignment" + userName;
                String strResp = sharedPreferences.getString(key, " ");
                getAssignmentFromJson(currentClass, currentSection, monthId, strResp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // Notification broadcasts with action "1000" show as a dialog only while the activity is
        // resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so notifications arriving while paused
        // are not shown as dialogs here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing, for instance when the activity closes
        // during a request, so it is not left attached to the destroyed window.
        hidePDialog();
    }

    /**
     * Shows each matching broadcast as a dialog built from its "title" and "message" extras; the
     * dismiss button needs no action of its own because pressing a positive button closes the
     * dialog. The isFinishing check avoids building a dialog for a closing activity.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isFinishing()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Homework.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        }
    };


    /**
     * Must run before any other setup, since every later method reads these fields.
     */
    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        assignmentTabs = findViewById(R.id.homeworkTabs);
        mViewPager = findViewById(R.id.homeworkViewPager);
        monthSpinner = findViewById(R.id.monthBtn);
        monthDropdownIV = findViewById(R.id.monthDropDownIv);
        viewPagerLayout = findViewById(R.id.viewPagerLayout);
        no_data_placeholder = findViewById(R.id.no_data_placeholder);
        relativeNoDataRl = findViewById(R.id.relativeNoDataRl);
        tvGradeSection = findViewById(R.id.tvGradeSection);
        monthDropDownFL = findViewById(R.id.monthDropDownFL);
    }

    /**
     * Keeps pages and tab titles in two parallel lists at matching indexes; addFragment appends to
     * both, and TabLayout.setupWithViewPager reads getPageTitle for the tab text. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed state.
     */
    private class AssignmentAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitle = new ArrayList<>();

        private AssignmentAdapter(FragmentManager fm) {
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitle.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitle.get(position);
        }
    }

    /**
     * Turns each Assignment into one page: its details become parallel lists indexed alike
     * (subject, title, days, status, obtained and total points), with one list of image names per
     * detail, and each detail also gets reminder alarms.
     */
    private void setupViewPager(ViewPager viewPager, List<Assignment> assignmentList) {

        AssignmentAdapter mAdapter = new AssignmentAdapter(getSupportFragmentManager());
        List<String> AssignmentDate = new ArrayList<>();
        // Alarms recorded by earlier loads are cancelled first, so each load, including a month
        // change, rebuilds reminders from the list now being shown.
        cancelAllScheduleAlarm();
        for (int i = 0; i < assignmentList.size(); i++) {
            Assignment assignment = assignmentList.get(i);

            List<String> subjects = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            List<String> days = new ArrayList<>();
            List<String> status = new ArrayList<>();
            List<String> obtainPoints = new ArrayList<>();
            List<String> totalPoints = new ArrayList<>();
            List<List<String>> fragmentImageDetailList = new ArrayList<>();

            String date = assignment.getDate();
            AssignmentDate.add(date);

            List<AssignmentDetail> assignmentDetailList = assignment.getmAssignmentDetailList();
            for (int j = 0; j < assignmentDetailList.size(); j++) {
                AssignmentDetail assignmentDetail = assignmentDetailList.get(j);
                List<AssignmentImagesDetail> imageDetails = assignmentDetail.getAssignmentImagesDetailList();

                List<String> imageId = new ArrayList<>();
                List<String> imageHomework_id = new ArrayList<>();
                List<String> imageCaption = new ArrayList<>();
                List<String> imageName = new ArrayList<>();


                String subject = assignmentDetail.getSubject();
                subjects.add(subject);

                String title = assignmentDetail.getTitle();
                titles.add(title);

                String day = assignmentDetail.getDays();
                days.add(day);

                String stat = assignmentDetail.getStatus();
                status.add(stat);

                String obtainPoint = assignmentDetail.getObtained_points();
                obtainPoints.add(obtainPoint);

                String totalPoint = assignmentDetail.getPoints();
                totalPoints.add(totalPoint);

                for (int m = 0; m < imageDetails.size(); m++) {
                    AssignmentImagesDetail image = imageDetails.get(m);
                    imageId.add(image.getId());
                    imageCaption.add(image.getCaption());
                    imageHomework_id.add(image.getHomework_id());
                    imageName.add(image.getImage());
                }
                // A bad date or a non-numeric days value skips reminders for this detail only; its
                // page is still built.
                try {
                    scheduleAlarmForAssignment(assignment.getDate(), assignmentDetail.getDays(), assignmentDetail.getSubject());
                } catch (ParseException | NumberFormatException e) {
                    e.printStackTrace();
                }
                // fragmentImageDetailList gets one entry per detail, so index j here lines up with
                // subjects and titles in the fragment.
                fragmentImageDetailList.add(imageName);
            }

            // AssignmentDate grows by one per outer pass, so index i is this assignment's date;
            // the tab title comes from getDayInt on it, while the fragment gets the raw date
            // string.
            String day = new Utilities(getApplicationContext()).getDayInt(AssignmentDate.get(i));
            String formattedDate = AssignmentDate.get(i);
            mAdapter.addFragment(new HomeworkFragment(subjects, titles, days, formattedDate, status, fragmentImageDetailList, obtainPoints, totalPoints), day);

        }
        // The adapter is attached only after every page is added, so its count is final when the
        // pager reads it.
        viewPager.setAdapter(mAdapter);
    }

    private void setHomeworkViewpager(List<Assignment> assignmentList) {

        mViewPager.setAdapter(new AssignmentAdapter(getSupportFragmentManager()));

        // Unselected tab text is grey, and the selected tab's text and indicator take the theme
        // color.
        assignmentTabs.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        assignmentTabs.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));
        setupViewPager(mViewPager, assignmentList);
        // Tabs are linked after setupViewPager has set the filled adapter, so they are created
        // from its page titles.
        assignmentTabs.setupWithViewPager(mViewPager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow, enabled in configureToolbar, closes this activity.
        if (menuItem.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reminders are set only when the deadline is at least three whole days off. Both dates are at
     * midnight, so integer division by 86,400,000 ms counts days: a deadline ten days ahead gives
     * 864,000,000 / 86,400,000 = 10. Each reminder falls at 18:00 on the day 7, 3 or 1 day before
     * the deadline and is skipped if that moment has passed.
     */
    private void scheduleAlarmForAssignment(String assignmentDate, String daysleft, String subject) throws ParseException {
        Date deadLineDate = getDeadLineDate(assignmentDate, daysleft);
        Date currentDate = getCurrentDate();


        int dayDiff = (int) ((deadLineDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
        // Example: a deadline 4 days away gives dayDiff 4. Its 7-day reminder would fall 3 days
        // ago and is skipped, while the 3-day and 1-day reminders, tomorrow and 3 days from now at
        // 18:00, are set. A deadline 2 days away gets none.
        if (dayDiff >= 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(deadLineDate);
            calendar.add(Calendar.DATE, -7);
            // Minutes and seconds stay zero because deadLineDate is midnight, so the alarm is at
            // exactly 18:00:00.
            calendar.set(Calendar.HOUR_OF_DAY, 18); // 6.00 p.m
            if (calendar.getTime().after(new Date()))
                setAlarm(calendar.getTimeInMillis(), deadLineDate, subject);

            calendar = Calendar.getInstance();
            calendar.setTime(deadLineDate);
            calendar.add(Calendar.DATE, -3);
            calendar.set(Calendar.HOUR_OF_DAY, 18); // 6.00 p.m
            if (calendar.getTime().after(new Date()))
                setAlarm(calendar.getTimeInMillis(), deadLineDate, subject);

            calendar = Calendar.getInstance();
            calendar.setTime(deadLineDate);
            calendar.add(Calendar.DATE, -1);
            calendar.set(Calendar.HOUR_OF_DAY, 18); // 6.00 p.m
            if (calendar.getTime().after(new Date()))
                setAlarm(calendar.getTimeInMillis(), deadLineDate, subject);

        }

    }

    /**
     * AlarmManager matches an alarm by request code and an Intent equal under Intent.filterEquals,
     * which ignores extras, so a bare Intent for the same class finds the alarms setAlarm made
     * with title and message extras. Stored codes were written with String.valueOf, so
     * Integer.parseInt reads them back.
     */
    private void cancelAllScheduleAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Homework.this, HomeworkReminderServices.class);
        String studentId = sharedPreferences.getString("studentId", "");
        Set<String> pendingIntentRequestCode = sharedPreferences.getStringSet("homework" + studentId, new HashSet<String>());
        for (String anyPendingIntentRequestCode : pendingIntentRequestCode) {
            PendingIntent pi = PendingIntent.getBroadcast(Homework.this, Integer.parseInt(anyPendingIntentRequestCode), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                am.cancel(pi);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The "title" extra is the deadline as yyyy-MM-dd, and "message" names the subject.
     */
    private void setAlarm(long timeInMillis, Date deadLineDate, String subject) {
        Intent intent2 = new Intent(Homework.this, HomeworkReminderServices.class);
        String receivedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(deadLineDate);
        intent2.putExtra("title", receivedDate);
        intent2.putExtra("message", "Pending homework for " + subject);
        // The alarm is set with setExact on KitKat and later, where set may deliver it later than
        // asked, and with set before that; RTC_WAKEUP fires by wall-clock time and wakes the
        // device.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The request code is the current time in milliseconds cut to 32 bits plus the count of
        // codes already set, so codes made within one millisecond still differ. It is stored
        // before the alarm is set so that cancelAllScheduleAlarm can rebuild the same PendingIntent.
        int pendingIntentRequestCode = (int) System.currentTimeMillis() + requestCodes.size();
        setHomeworkPendingIntentRequestCode(pendingIntentRequestCode);
        // Create a PendingIntent to be triggered when the alarm goes off
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, PendingIntent.getBroadcast(this, pendingIntentRequestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
        else
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, PendingIntent.getBroadcast(this, pendingIntentRequestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void setHomeworkPendingIntentRequestCode(int pendingIntentRequestCode) {
        // The field requestCodes holds only codes added by this activity instance, and putStringSet
        // replaces the stored set with it. Codes saved by an earlier instance drop out of storage
        // after the first new alarm.
        requestCodes.add(String.valueOf(pendingIntentRequestCode));
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a later cancelAllScheduleAlarm in this process reads the new set.
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        String studentId = sharedPreferences.getString("studentId", "");
        String key = "homework" + studentId;
        prefEditor.putStringSet(key, requestCodes);
        prefEditor.apply();
    }

    /**
     * Adds daysleft days to the assignment date, and the Calendar rolls over month ends: the 28th
     * of a 31-day month plus 5 gives the 2nd of the next month. A bad date throws ParseException,
     * and a non-numeric daysleft throws NumberFormatException; the caller catches both and sets no
     * reminder.
     */
    private Date getDeadLineDate(String assignmentDate, String daysleft) throws ParseException {
        Calendar c = Calendar.getInstance();
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(assignmentDate);
        c.setTime(date);
        c.add(Calendar.DATE, Integer.parseInt(daysleft));
        // Formatting to yyyy-MM-dd and parsing back yields midnight of the deadline day, the same
        // time of day getCurrentDate returns, so scheduleAlarmForAssignment's difference counts
        // days.
        String assignment_start_date = DateFormat.format("yyyy-MM-dd", c.getTime()).toString();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(assignment_start_date);
    }

    /**
     * Builds today's date at midnight. The string is unpadded (month 3, day 5 gives "-3-5"), so it
     * goes through formatDate to become "-03-05" before the yyyy-MM-dd parse.
     */
    private Date getCurrentDate() throws ParseException {
        Calendar now2 = Calendar.getInstance();
        String date = String.valueOf(now2.get(Calendar.DATE));
        // Calendar.MONTH is zero-based, hence the +1: March is 2 and becomes "3".
        String month = String.valueOf(now2.get(Calendar.MONTH) + 1);
        String year = String.valueOf(now2.get(Calendar.YEAR));
        String startAt = year + "-" + month + "-" + date;
        String assignment_start_date = formatDate(startAt);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(assignment_start_date);
    }

    /**
     * Reads the unpadded date with a single d, which still accepts two-digit days because a
     * numeric field followed by a separator takes all its digits, and writes it back zero-padded
     * as yyyy-MM-dd. On a ParseException it logs and returns the initial value.
     */
    private static String formatDate(String date) {
        Date date2;
        SimpleDateFormat formatterd = new SimpleDateFormat("yyyy-MM-d", Locale.ENGLISH);
        String finalDate = "";
        try {
            date2 = formatterd.parse(date);
            SimpleDateFormat formatter2d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            finalDate = formatter2d.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalDate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monthDropDownFL:
            case R.id.monthBtn:
                prevSelectedMonth = monthSpinner.getText().toString();
                monthPopupWindow.show();
                break;
        }
    }


    /**
     * Appends the month names, then posts the popup setup to the label's queue so it runs after
     * layout, when getWidth and getHeight return measured sizes. The popup is as wide as the
     * dropdown frame and six label heights tall, and being modal it takes touch focus until
     * dismissed.
     */
    private void setMonthSpinner() {

        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");

        monthSpinner.post(new Runnable() {
            @Override
            public void run() {
                int width = findViewById(R.id.monthDropDownFL).getWidth();
                int height = monthSpinner.getHeight();
                monthPopupWindow = new ListPopupWindow(getApplicationContext());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_list_item, monthList);
                monthPopupWindow.setAdapter(adapter);
                monthPopupWindow.setAnchorView(monthSpinner);
                monthPopupWindow.setWidth(width);
                monthPopupWindow.setHeight(height * (6));
                monthPopupWindow.setModal(true);
                monthPopupWindow.setVerticalOffset(5);
                monthPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        // Every case sets the label to the picked name, so afterwards the label
                        // equals monthList.get(pos) for any position.
                        switch (monthList.get(pos)) {
                            case "January":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "February":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "March":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "April":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "May":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "June":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "July":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "August":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "September":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "October":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "November":
                                monthSpinner.setText(monthList.get(pos));
                                break;
                            case "December":
                                monthSpinner.setText(monthList.get(pos));
                                break;

                        }
                        String selectedMonthName = monthSpinner.getText().toString();
                        // A different month reloads: for example, picking "September" sends "09".
                        // The dialog is shown before the connectivity check, so the offline branch
                        // dismisses it again.
                        if (!selectedMonthName.equals(prevSelectedMonth)) {
                            final String selectedMonthInt = getMonth(selectedMonthName);
                            pDialog.setMessage(getResources().getString(R.string.loading));
                            showPDialog();
                            if (new Utilities(getApplicationContext()).hasInternetConnection()) {
                                new AssignmentJson().requestAssignment(Homework.this, currentClass, currentSection, selectedMonthInt, studentId, new AssignmentDataHolder() {
                                    @Override
                                    public void setAssignmentDataHolder(String json) {
                                        hidePDialog();
                                        if (!isFinishing()) {
                                            getAssignmentFromJson(currentClass, currentSection, selectedMonthInt, json);
                                        }

                                    }
                                });

                            } else {
                                // Offline, the alert cannot be cancelled, so it closes only
                                // through OK, which puts the previous month back on the label and
                                // keeps the pages already shown.
                                pDialog.dismiss();
                                AlertDialog.Builder showDialog = new AlertDialog.Builder(Homework.this);
                                showDialog.setMessage(getResources().getString(R.string.noInternetConnection));

                                showDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        monthSpinner.setText(prevSelectedMonth);
                                        dialog.cancel();
                                    }
                                });
                                showDialog.setCancelable(false);
                                showDialog.create().show();

                            }
                        }
                        // The popup closes in every case, including when the same month was
                        // picked.
                        monthPopupWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Maps an English full month name to its two-digit number, "January" to "01" through
     * "December" to "12". Any other text returns null, and in getAssignmentFromJson a null month
     * never equals monthInt, so that entry is left out.
     */
    private String getMonth(String monthDate) {
        String monthValue = null;
        switch (monthDate) {
            case "January":
                monthValue = "01";
                break;
            case "February":
                monthValue = "02";
                break;
            case "March":
                monthValue = "03";
                break;
            case "April":
                monthValue = "04";
                break;
            case "May":
                monthValue = "05";
                break;
            case "June":
                monthValue = "06";
                break;
            case "July":
                monthValue = "07";
                break;
            case "August":
                monthValue = "08";
                break;
            case "September":
                monthValue = "09";
                break;
            case "October":
                monthValue = "10";
                break;
            case "November":
                monthValue = "11";
                break;
            case "December":
                monthValue = "12";
                break;
        }
        return monthValue;
    }

    /**
     * Expects a root with "status" and a "message" array whose entries carry "grade", "section",
     * "date" and a "detail" array. Each detail needs "subject", "homework" (stored as the title),
     * "days", "status", "obtained_points", "points" and a "homework_images" array of "caption",
     * "id", "homework_id" and "image". getString and getJSONArray throw on a missing key, so one
     * bad entry aborts the whole parse and neither the pager nor the placeholder is updated.
     */
    private void getAssignmentFromJson(String currentClass, String currentSection, String monthInt, String jsonResp) {
        List<Assignment> assignmentList = new ArrayList<>();
        int count = 0;
        try {
            JSONObject rootObj = new JSONObject(jsonResp);
            String status = rootObj.getString("status");
            // Any status other than the string "true" leaves count at 0, so the placeholder is
            // shown.
            if (status.equals("true")) {
                JSONArray messageArray = rootObj.getJSONArray("message");
                for (int i = 0; i < messageArray.length(); i++) {
                    Assignment newAssignment = new Assignment();
                    JSONObject objectMessage = messageArray.getJSONObject(i);
                    newAssignment.setGrade(objectMessage.getString("grade"));
                    newAssignment.setSection(objectMessage.getString("section"));
                    newAssignment.setDate(objectMessage.getString("date"));

                    String classAs = objectMessage.getString("grade");
                    String section = objectMessage.getString("section");
                    String date = objectMessage.getString("date");

                    // getMonthDate's result goes through getMonth, so it matches monthInt only as
                    // an English full month name; an entry is kept only when month, grade and
                    // section all match.
                    String assignMonth = getMonth(new Utilities(this).getMonthDate(date));
                    if (monthInt.equals(assignMonth) && currentClass.equals(classAs) && currentSection.equals(section)) {
                        // count rises with each kept entry, so it equals assignmentList.size() and
                        // only says whether anything matched.
                        count++;
                        List<AssignmentDetail> assignmentDetailList = new ArrayList<>();
                        JSONArray assignmentDetailArray = objectMessage.getJSONArray("detail");
                        for (int j = 0; j < assignmentDetailArray.length(); j++) {
                            JSONObject detailObject = assignmentDetailArray.getJSONObject(j);
                            AssignmentDetail newAssignmentDetail = new AssignmentDetail();
                            newAssignmentDetail.setSubject(detailObject.getString("subject"));
                            newAssignmentDetail.setTitle(detailObject.getString("homework"));
                            newAssignmentDetail.setDays(detailObject.getString("days"));
                            newAssignmentDetail.setStatus(detailObject.getString("status"));
                            newAssignmentDetail.setObtained_points(detailObject.getString("obtained_points"));
                            newAssignmentDetail.setPoints(detailObject.getString("points"));


                            List<AssignmentImagesDetail> assignmentImagesDetailList = new ArrayList<>();
                            JSONArray assignmentImagesArray = detailObject.getJSONArray("homework_images");
                            for (int k = 0; k < assignmentImagesArray.length(); k++) {
                                JSONObject imageDetailObj = assignmentImagesArray.getJSONObject(k);
                                AssignmentImagesDetail newAssnmentImageDetail = new AssignmentImagesDetail();

                                newAssnmentImageDetail.setCaption(imageDetailObj.getString("caption"));
                                newAssnmentImageDetail.setId(imageDetailObj.getString("id"));
                                newAssnmentImageDetail.setHomework_id(imageDetailObj.getString("homework_id"));
                                newAssnmentImageDetail.setImage(imageDetailObj.getString("image"));

                                assignmentImagesDetailList.add(newAssnmentImageDetail);
                            }
                            newAssignmentDetail.setAssignmentImagesDetailList(assignmentImagesDetailList);
                            assignmentDetailList.add(newAssignmentDetail);
                        }
                        newAssignment.setmAssignmentDetailList(assignmentDetailList);
                        assignmentList.add(newAssignment);
                        Utilities.showDebug("sizeintitial", assignmentList.size() + "");
                    }
                }
            }
            // With matches, the pager is rebuilt and shown; otherwise the pager is hidden and the
            // placeholder shows an image loaded by Glide with a fixed heading and message.
            if (count > 0) {
                setHomeworkViewpager(assignmentList);
                viewPagerLayout.setVisibility(View.VISIBLE);
                no_data_placeholder.setVisibility(View.GONE);
                relativeNoDataRl.setVisibility(View.GONE);
            } else {
                viewPagerLayout.setVisibility(View.GONE);
                relativeNoDataRl.setVisibility(View.VISIBLE);
                no_data_placeholder.setVisibility(View.VISIBLE);
                ImageView placeholderIV = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                Glide.with(this).load(R.mipmap.no_assignment_placeholder).into(placeholderIV);
                TextView headerTitleText = no_data_placeholder.findViewById(R.id.no_data_header);
                headerTitleText.setText("No Homework");
                TextView footerTitleText = no_data_placeholder.findViewById(R.id.no_data_footer);
                footerTitleText.setText("Looks like you dont have anything in your homework.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPDialog() {
        // The isShowing check keeps a second show call, for instance when a month pick follows a
        // load still in progress, from reaching a dialog already on screen.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * pDialog is null until setHomeworkData has made it, hence the null check.
     */
    private void hidePDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
