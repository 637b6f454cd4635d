/*
 * Robolectric tests for start-up routing, login, the first-login password change, the stored list
 * of students and logout, each against a fresh local school server. They work through TestSchool's
 * helpers and check the results in the server's request log, toasts, the default preferences and
 * the shadow AlarmManager. openAccountPopup is shared with SettingsAndProfileTest: the account
 * popup lists an add-student row, then the current student, then the others. Tapping the current
 * student logs that student out, and tapping another student switches to them.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.submitLogIn;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.alridex.veda.activities.ChangePasswordFirstTime;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.LogIn;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.services.AssignmentReminderService;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    private SchoolServer server;
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedOutStartOpensLogIn() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With no student logged in, Dashboard immediately starts LogIn instead.
        assertEquals(LogIn.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        submitLogIn("asha", "");
        assertEquals("Enter your username and password.", ShadowToast.getTextOfLatestToast());
        // An empty request log shows the app refused the empty password locally, without calling
        // the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void seededStudentOpensDashboardInTheSchoolsColour() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        TabLayout tabs = dashboard.findViewById(R.id.dashboardTabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(Color.parseColor("#1565C0"), dashboard.getWindow().getStatusBarColor());
        assertEquals("Asha Shrestha", prefs.getString("name", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        submitLogIn("asha", "wrong");
        // The refusal comes back from the server asynchronously, so the test waits for a toast
        // before reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect username or password.", ShadowToast.getTextOfLatestToast());
        // The per-student flag is "loggedIn" followed by the username, and it stays unset after a
        // refused login.
        assertFalse(prefs.getBoolean("loggedInasha", false));
    }

    @Test
    public void firstLoginChangesThePasswordThenOpensDashboard() {
        // This account's first login leads to ChangePasswordFirstTime instead of Dashboard.
        ChangePasswordFirstTime change = logIn("nisha", "welcome", ChangePasswordFirstTime.class);
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("n3wpass");
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText("n3wpass");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(Dashboard.class.getName(), nextStarted(change).getComponent().getClassName());

        // Logging in again with the new password goes straight to Dashboard, which shows the
        // server kept the change.
        Intent next = nextStarted(submitLogIn("nisha", "n3wpass"));
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountPopupSwitchesBetweenStoredStudents() {
        logIn("asha", "asha123", Dashboard.class);
        Dashboard dashboard = logIn("bikash", "bikash123", Dashboard.class);
        ListView popup = openAccountPopup(dashboard);
        assertEquals(3, popup.getCount()); // add student, Bikash (current), Asha
        popup.performItemClick(null, 2, 2);
        assertEquals("asha", prefs.getString("userName", ""));
        // Switching copies the chosen student's details, such as the class, into the top-level
        // preferences.
        assertEquals("5", prefs.getString("class", ""));
        assertEquals(Dashboard.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void logOutGoesToTheNextStudentThenToLogIn() {
        logIn("asha", "asha123", Dashboard.class);
        Dashboard dashboard = logIn("bikash", "bikash123", Dashboard.class);
        // Row 1 is the current student; tapping it logs that student out, and the remaining
        // student becomes current.
        openAccountPopup(dashboard).performItemClick(null, 1, 1);
        waitFor(() -> prefs.getString("userName", "").equals("asha"));
        assertEquals(1, new StudentAccountHelper(dashboard).getStudentList().size());

        Dashboard asha = Robolectric.buildActivity(Dashboard.class).setup().get();
        openAccountPopup(asha).performItemClick(null, 1, 1);
        waitFor(() -> new StudentAccountHelper(asha).getStudentList().isEmpty());
        // The started Dashboard has no student to show, so it goes on to LogIn.
        Dashboard next = Robolectric.buildActivity(Dashboard.class, nextStarted(asha)).setup().get();
        assertEquals(LogIn.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledStudentIsLoggedOutWhenDashboardOpens() {
        // The login itself succeeds; the student is removed only when the opened Dashboard checks
        // the account.
        logIn("ramesh", "ramesh123", Dashboard.class);
        waitFor(() -> new StudentAccountHelper(RuntimeEnvironment.getApplication()).getStudentList().isEmpty());
        assertFalse(prefs.getBoolean("loggedInramesh", false));
    }

    @Test
    public void logOutCancelsTheAssignmentReminders() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent reminder = new Intent(context, AssignmentReminderService.class);
        for (int code : new int[]{42, 421}) {
            // Both alarms target AssignmentReminderService and are set one day (86,400,000 ms)
            // ahead.
            alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 86_400_000,
                    PendingIntent.getBroadcast(context, code, reminder, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Only 42 is recorded, yet the final check needs both 42 and 421 to be gone.
        prefs.edit().putStringSet("assignment1001", Collections.singleton("42")).apply();
        openAccountPopup(dashboard).performItemClick(null, 1, 1);
        waitFor(() -> !prefs.contains("userName"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream()
                .noneMatch(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent()
                        .getClassName().equals(AssignmentReminderService.class.getName())));
    }

    @Test
    public void oldStudentListIsRepairedAtStart() {
        // Each entry maps a key to the student as a JSON string; the second entry's value is not
        // JSON.
        prefs.edit().putString("studentList", "[{\"Asha\":\"{\\\"name\\\":\\\"Asha Shrestha\\\",\\\"username\\\":\\\"asha\\\",\\\"image\\\":\\\"x.png\\\"}\"},{\"Bad\":\"not json\"}]").apply();
        Robolectric.buildActivity(Dashboard.class).setup();
        // After repair, the entry that could be read is kept and the unreadable one is dropped.
        assertEquals("asha", new StudentAccountHelper(RuntimeEnvironment.getApplication()).getStudentList().get(0).getUserName());
        assertEquals(1, new StudentAccountHelper(RuntimeEnvironment.getApplication()).getStudentList().size());
        assertTrue(prefs.getBoolean("jsonRepair", false));
    }

    /** Menu tab → the account row (the last); returns the popup's list. */
    static ListView openAccountPopup(Dashboard dashboard) {
        // Taps the last row of the Menu tab, the account row.
        ListView rows = TestSchool.menuRows(dashboard);
        rows.performItemClick(null, rows.getCount() - 1, rows.getCount() - 1);
        // The popup must be an AlertDialog, otherwise the cast throws.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }
}
