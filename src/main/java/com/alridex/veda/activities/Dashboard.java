/*
 * Runs the app's main tabbed screen, which shows home, notifications, calendar and menu fragments
 * in a non-swipeable pager whose custom tab cells are tinted with a stored primary color. onCreate
 * starts Zoom SDK setup, prepares preferences, language and theme, builds the pager and tabs, then
 * acts on any pending push-notification flag by routing to a tab or another activity. It also
 * clears the launcher badge, caches the calendar settings response, and either refreshes the
 * student profile or opens the login screen. All of these methods share the default
 * SharedPreferences, and many keys end with the stored userName so each user keeps separate flags.
 * While the screen is resumed, a local broadcast receiver turns incoming notifications into
 * dialogs.
 */
package com.alridex.veda.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.Utilities.UserUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.DashboardViewPagerAdapter;
import com.alridex.veda.assignments.AssignmentActivity;
import com.alridex.veda.fragment.Home;
import com.alridex.veda.fragment.Menu;
import com.alridex.veda.fragment.NotificationFragmentV2;
import com.alridex.veda.fragment.calendar.CalendarFragment;
import com.alridex.veda.helper.CalenderNotificationUtil;
import com.alridex.veda.helper.LocaleHelper;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.interfaces.CalendarDataHolder;
import com.alridex.veda.interfaces.ProfileDataHolder;
import com.alridex.veda.json.BasicDataJson;
import com.alridex.veda.json.NotificationSeenMessage;
import com.alridex.veda.json.ProfileJson;
import com.alridex.veda.model.Student;
import com.alridex.veda.notes.NotesActivity;
import com.alridex.veda.online_classs.OnlineClassActivity;
import com.alridex.veda.online_classs.zoom.InitAuthSDKCallback;
import com.alridex.veda.online_classs.zoom.InitAuthSDKHelper;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

/**
 * Acts as its own Zoom SDK initialization callback, so the result of the initSDK call in onCreate
 * arrives in onZoomSDKInitializeResult.
 */
public class Dashboard extends AppCompatActivity implements InitAuthSDKCallback {

    private TabLayout mTabLayout;
    /**
     * Receives its fragments in setupViewPager; the order they are added there fixes the tab
     * positions used everywhere else.
     */
    DashboardViewPagerAdapter dashboardViewPagerAdapter;
    private NonSwipeAbleViewPager mViewPager;
    private SharedPreferences prefs;
    /**
     * One editor is created in onCreate and reused by the tab listener and the push-notification
     * check, each of which calls apply after its changes.
     */
    private SharedPreferences.Editor editor;
    /**
     * Icon of the tab currently tinted with the primary color; onPageSelected greys it again
     * before tinting the newly selected tab.
     */
    private ImageView lastSelectedView;
    /**
     * Indices match the tab positions: 0 home, 1 notifications, 2 calendar, 3 menu.
     */
    private int[] tabIcons = {
            R.mipmap.ic_home,
            R.mipmap.ic_notification_bell,
            R.mipmap.ic_calendar,
            R.mipmap.ic_other
    };

    /**
     * Color string read once in getThemeColor and parsed by the status bar, tab indicator and
     * selected tab icon.
     */
    private String primaryColor;
    /**
     * Suffix for per-user preference keys such as loggedIn, unreadNotification and
     * notificationResponse.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Setup finishes asynchronously; success or failure is reported to
        // onZoomSDKInitializeResult.
        InitAuthSDKHelper.getInstance().initSDK(this, this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        editor.apply();
        // Runs before any user-specific preference is read below.
        new UserUtil().repairUserJson(this);

        setLanguage();

        // Must come before setStatusBarColor and setUpTabLayout, which both parse primaryColor.
        getThemeColor();
        // Read before the tab listener and the push-notification routing, both of which build keys
        // from it.
        userName = prefs.getString("userName", "");

        dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getSupportFragmentManager());

        setStatusBarColor();
        // Views must be found first, then the adapter attached, because setupWithViewPager creates
        // one tab per page and setUpTabWithIcons expects tabs 0 to 3 to exist.
        initializeViews();
        setupViewPager(mViewPager);
        setUpTabLayout();
        // Runs after the pager is ready, since routing may call setCurrentItem.
        checkIfNotificationDialogClicked();
        // Clears both the launcher icon badge and the stored count so they stay in step.
        ShortcutBadger.removeCount(getApplicationContext());
        editor.remove("badge_count");
        editor.apply();

        // Each response overwrites the previously cached calendar settings under the same key.
        new BasicDataJson().calendarJsonSettingsRequest(new CalendarDataHolder() {
            @Override
            public void setCalendarDataHolder(String responce) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("calender_response_setting", responce);
                editor.apply();
            }
        });
        // When the current user is not logged in, LogIn is started without finishing this
        // activity, so the dashboard remains beneath it.
        if (prefs.getBoolean("loggedIn" + userName, false)) {
            updateStudentInformation();
        } else {
            startActivity(new Intent(this, LogIn.class));
        }

    }

    /**
     * The status bar color is only set on Lollipop and later; the system-bar flag is needed for
     * setStatusBarColor to take effect.
     */
    private void setStatusBarColor() {
        try {
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = Color.parseColor(primaryColor);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();

        }
    }

    private void setUpTabLayout() {
        mTabLayout.setupWithViewPager(mViewPager);
        // Tab text is grey when unselected and red when selected.
        mTabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.RED);
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));
        setUpTabWithIcons();
        // Tab 0 starts selected, so its icon is tinted and remembered as the last selected view; a
        // missing custom view is only logged.
        try {
            ImageView imageView = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabImage);
            imageView.setColorFilter(Color.parseColor(primaryColor));
            lastSelectedView = imageView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (lastSelectedView != null) {
                    lastSelectedView.setColorFilter(Color.parseColor("#aeaeae"));
                }
                View view = mTabLayout.getTabAt(position).getCustomView();
                ImageView imageView = view.findViewById(R.id.tabImage);
                imageView.setColorFilter(Color.parseColor(primaryColor));
                lastSelectedView = imageView;
                // Opening the notifications tab copies the current response to the "old" key and
                // clears the unread flag, so the badge text is hidden and stays hidden on later
                // launches.
                if (position == 1) {
                    String oldResponse = prefs.getString("notificationResponse" + userName, "");
                    editor.putString("oldNotificationResponse" + userName, oldResponse);
                    editor.putBoolean("unreadNotification" + userName, false);
                    editor.apply();
                    view.findViewById(R.id.tabText).setVisibility(View.GONE);
                }

                // The seen message goes to the server only when the device is online, the
                // notifications tab is shown, and the current user is logged in.
                if (new Utilities(Dashboard.this).hasInternetConnection() && position == 1) {
                    if (prefs.getBoolean("loggedIn" + userName, false)) {
                        String appUserId = prefs.getString("app_user_id", "");
                        String apiKey = prefs.getString("publicKey", "");
                        new NotificationSeenMessage().sendNotificationSeenMsg(appUserId, apiKey);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handles a notification tap that was recorded in preferences; the flag is reset first so the
     * routing happens only once.
     */
    private void checkIfNotificationDialogClicked() {
        boolean pushNotification = prefs.getBoolean("newPushNotification", false);
        if (pushNotification) {
            editor.putBoolean("newPushNotification", false);
            editor.apply();
            // Switches to the student the notification belongs to before routing; an unknown or
            // empty user name leaves the current student unchanged.
            ifStudentExists(prefs.getString("pushNotificationUser", ""));
            // Falls back to "notification", which opens tab 1.
            String type = prefs.getString("directActivityTo", "notification");
            Utilities.showDebug("type", type);
            directToActivity(type);
        }
    }

    /**
     * Maps a notification type to a destination; every activity target except events needs the
     * current user to be logged in, and an unrecognised type shows the home tab.
     */
    private void directToActivity(String type) {
        boolean isLoggedIn = prefs.getBoolean("loggedIn" + userName, false);
        switch (type) {
            case "notification":
                mViewPager.setCurrentItem(1);
                break;
            case "homework":
                if (isLoggedIn) {
                    Intent homeworkIntent = new Intent(this, Homework.class);
                    startActivity(new Intent(homeworkIntent));
                }
                break;
            case "events":
                startActivity(new Intent(this, Events.class));
                break;
            case "suggestion":
                if (isLoggedIn) {
                    Intent intent1 = new Intent(this, Complain.class);
                    // The notification id and the identifier "1" are passed on to the target
                    // screen as extras.
                    intent1.putExtra("notificationId", prefs.getString("pushNotificationId", ""));
                    intent1.putExtra("identifier", "1");
                    startActivity(intent1);
                }
                break;
            case "appreciation":
                if (isLoggedIn) {
                    Intent intent2 = new Intent(this, Appreciation.class);
                    intent2.putExtra("notificationId", prefs.getString("pushNotificationId", ""));
                    intent2.putExtra("identifier", "1");
                    startActivity(intent2);
                }
                break;
            case "online_class":
                if (isLoggedIn) {
                    Intent intent2 = new Intent(this, OnlineClassActivity.class);
                    intent2.putExtra("notificationId", prefs.getString("pushNotificationId", ""));
                    intent2.putExtra("identifier", "1");
                    startActivity(intent2);
                }
                break;
            case "assignment":
                if (isLoggedIn) {
                    Intent assignmentIntent = new Intent(this, AssignmentActivity.class);
                    // Same as the other targets, plus an extra that tells AssignmentActivity to
                    // show assignments.
                    assignmentIntent.putExtra("typeNotesOrAssignment", "assignments");
                    assignmentIntent.putExtra("notificationId", prefs.getString("pushNotificationId", ""));
                    assignmentIntent.putExtra("identifier", "1");
                    startActivity(assignmentIntent);
                }
                break;
            case "reading_material":
                if (isLoggedIn) {
                    Intent assignmentIntent = new Intent(this, NotesActivity.class);
                    assignmentIntent.putExtra("notificationId", prefs.getString("pushNotificationId", ""));
                    assignmentIntent.putExtra("identifier", "1");
                    startActivity(assignmentIntent);
                }
                break;
            // For example, an empty type string matches no case and lands on tab 0.
            default:
                mViewPager.setCurrentItem(0);
        }
    }

    /**
     * The parameter shadows the userName field, so only the name passed in is matched here.
     */
    private void ifStudentExists(String userName) {
        StudentAccountHelper studentAccountHelper =
                new StudentAccountHelper(getApplicationContext());
        List<Student> studentList = studentAccountHelper.getStudentList();
        List<String> userNameList = new ArrayList<>();
        // Collects every stored user name first so the second loop runs only when a match exists.
        for (int n = 0; n < studentList.size(); n++) {
            userNameList.add(studentList.get(n).getUserName());
        }
        if (userNameList.contains(userName)) {
            for (int n = 0; n < studentList.size(); n++) {
                Student student = studentList.get(n);

                // If several stored students share the name, each match is set as current in turn
                // and the last one wins.
                if (student.getUserName().equals(userName)) {

                    new UserUtil().setCurrentStudent(Dashboard.this, student.getStudentDetails(),
                            false);
                }
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // LocalBroadcastManager ignores unregistering a receiver that is not registered, so doing
        // this again after onPause has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onPause() {

        // Pairs with the registration in onResume, so notifications are only shown as dialogs
        // while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);

        super.onPause();
    }

    /**
     * Reads the title, message and type extras and shows them as a dialog, unless the activity is
     * finishing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                String mTitle = intent.getStringExtra("title");
                String mMessage = intent.getStringExtra("message");
                String mType = intent.getStringExtra("type");
                showPushNotification(mType, mTitle, mMessage);
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Back from any other tab returns to home; only from the home tab does it leave the
        // activity.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void getThemeColor() {
        // Empty when no color has been stored.
        primaryColor = prefs.getString("primaryColor", "");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts sent with the action string "1000" reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNotificationReceiver,
                new IntentFilter("1000"));
    }

    private void initializeViews() {
        mTabLayout = findViewById(R.id.dashboardTabLayout);
        mViewPager = findViewById(R.id.dashboardViewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Positions: 0 Home, 1 notifications, 2 calendar, 3 menu; the tab listener, routing and
        // dialog code rely on these indices.
        dashboardViewPagerAdapter.addFragment(new Home());
        dashboardViewPagerAdapter.addFragment(new NotificationFragmentV2());
        dashboardViewPagerAdapter.addFragment(new CalendarFragment());
        dashboardViewPagerAdapter.addFragment(new Menu());
        viewPager.setAdapter(dashboardViewPagerAdapter);
    }

    /**
     * Gives each tab an inflated custom_tab_cell with its icon; the home icon is left untinted
     * here because setUpTabLayout tints it afterwards, while the others start grey.
     */
    private void setUpTabWithIcons() {
        try {
            LinearLayout homeLinearLayout = (LinearLayout) LayoutInflater.
                    from(this).inflate(R.layout.custom_tab_cell, null);
            ImageView homeImageView = homeLinearLayout.findViewById(R.id.tabImage);
            homeImageView.setImageResource(tabIcons[0]);
            mTabLayout.getTabAt(0).setCustomView(homeLinearLayout);

            LinearLayout notificationLinearLayout = (LinearLayout) LayoutInflater
                    .from(this).inflate(R.layout.custom_tab_cell, null);
            ImageView notificationImageView = notificationLinearLayout
                    .findViewById(R.id.tabImage);
            notificationImageView.setColorFilter(Color.parseColor("#aeaeae"));

            TextView textNotification = notificationLinearLayout
                    .findViewById(R.id.tabText);

            // The unread badge text is shown only when the launching intent carries extras and the
            // current user has the unread flag set.
            if (getIntent().getExtras() != null) {
                boolean unreadMessage = prefs.getBoolean("unreadNotification" +
                        userName, false);
                if (unreadMessage) {
                    textNotification.setVisibility(View.VISIBLE);
                }

            }

            notificationImageView.setImageResource(tabIcons[1]);
            // Any failure inside this try leaves the remaining tabs without custom views, which
            // setUpTabLayout and onPageSelected then rely on.
            mTabLayout.getTabAt(1).setCustomView(notificationLinearLayout);

            LinearLayout calendarLinearLayout = (LinearLayout) LayoutInflater
                    .from(this).inflate(R.layout.custom_tab_cell, null);
            ImageView calendarImageView = calendarLinearLayout
                    .findViewById(R.id.tabImage);
            calendarImageView.setImageResource(tabIcons[2]);
            calendarImageView.setColorFilter(Color.parseColor("#aeaeae"));
            mTabLayout.getTabAt(2).setCustomView(calendarLinearLayout);

            LinearLayout menuLinearLayout = (LinearLayout) LayoutInflater
                    .from(this).inflate(R.layout.custom_tab_cell, null);
            ImageView menuImageView = menuLinearLayout
                    .findViewById(R.id.tabImage);
            menuImageView.setImageResource(tabIcons[3]);
            menuImageView.setColorFilter(Color.parseColor("#aeaeae"));
            mTabLayout.getTabAt(3).setCustomView(menuLinearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPushNotification(String type, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog_Notification);
        builder.setTitle(title);
        builder.setMessage(message);

        // Online-class notifications get a "View" button that leads to the home tab; every other
        // type only gets a dismiss button.
        if (type.equalsIgnoreCase("online_class")) {
            builder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Already on home: the first fragment in the manager is treated as Home and
                    // its onResume is called to refresh it, and a cast or index failure is only
                    // logged.
                    if (mViewPager.getCurrentItem() == 0) {

                        FragmentManager fm = getSupportFragmentManager();

                        try {
                            Home home = (Home) fm.getFragments().get(0);

                            if (home != null)

                                home.onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // From another tab it only switches to home, which shows the Home
                        // fragment.
                        mViewPager.setCurrentItem(0);
                    }
                }
            });
        } else {
            // The listener is empty because tapping the button already closes the dialog.
            builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }


        builder.create().show();
    }

    private void setLanguage() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()
        );
        // Uses the stored language when one was chosen, otherwise English.
        if (preferences.contains("selectedLanguage")) {
            LocaleHelper.onCreate(
                    getApplicationContext(),
                    preferences.getString("selectedLanguage", "")
            );
        } else {
            LocaleHelper.onCreate(
                    getApplicationContext(),
                    "en"
            );
        }
    }

    /**
     * Works only when the device is online; when it is offline neither the profile refresh nor the
     * birthday alarm scheduling happens.
     */
    private void updateStudentInformation() {
        boolean isConnectedToInternet;

        Utilities utilities = new Utilities(getApplicationContext());
        isConnectedToInternet = utilities.hasInternetConnection();

        if (isConnectedToInternet) {
            String appUserId = prefs.getString("app_user_id", "");
            String loggedInStudentId = prefs.getString("studentId", "");

            String apiKey = prefs.getString("publicKey", "");
            ProfileJson profileJson = new ProfileJson();
            // Uses the stored API key, user id and student id; the profile result itself is not
            // used here.
            profileJson.getUserProfileFromServer(apiKey, appUserId,
                    loggedInStudentId, new ProfileDataHolder() {
                        @Override
                        @SuppressLint("ApplySharedPref")
                        public void setProfileDataHolder(String modelProfileString, String message) {
                        }

                        @Override
                        public void onStudentDisabled(String message) {
                            UserUtil logOut = new UserUtil();
                            logOut.logOutJSON(Dashboard.this, new UserUtil.LogOutCallBack() {
                                @Override
                                public void onLogOutSuccess(String msg) {

                                }

                                @Override
                                public void onLogOutFailure(String msg) {

                                }
                            });
                        }
                    });
            CalenderNotificationUtil.ScheduleAlarm.scheduleBirthdayWishes();
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // The SDK version is logged whatever the result.
        Utilities.showDebug("zoom SDK Version", ZoomSDK.getInstance().getVersion(this));
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            // On failure the warning toast shows both the error code and the internal error code.
            Utilities.CustomToast.show("Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode
                    , Utilities.CustomToast.WARNING);
        } else {
            Utilities.showDebug("Zoom SDK", "Initialized");
        }
    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }
}
