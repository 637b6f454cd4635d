/*
 * Robolectric tests that drive the settings screens, the profile screen and the settings' effects
 * on the dashboard, each against a fresh local school server. Each test logs in through
 * TestSchool, opens Settings from the dashboard's Menu tab and taps a row by index. It then builds
 * the Intent that row started into the real activity and checks the default shared preferences,
 * the shadow AlarmManager, the server's request log or the views. Settings rows are addressed by
 * position: 0 Calendar, 1 language, 2 timeline, 3 and 4 the two web links, 5 the version footer.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.CalenderSettingActivity;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.Language;
import com.alridex.veda.activities.Settings;
import com.alridex.veda.activities.TimelineSetting;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.profile.ProfileActivity;
import com.alridex.veda.services.CalendarServices;
import com.alridex.xavier_godawari.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {

    /**
     * Replaced for every test by setUp and stopped in tearDown, so data a test adds to its arrays
     * never leaks into the next test.
     */
    private SchoolServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences, read directly so a test can check what a screen saved without
     * going through that screen.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because start points the app's static server URL
        // at this server.
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anotherLanguageChangesTheTextsOfSettingsAndDashboard() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Settings settings = openSettings(dashboard);
        assertEquals("Calendar", rowTitle(settings, 0));
        // Row 1's Intent is passed to buildActivity so Language gets whatever extras Settings put
        // into it.
        Language language = Robolectric.buildActivity(Language.class, openSettingsRow(settings, 1)).setup().get();
        ListView languages = language.findViewById(R.id.languageListView);
        assertEquals(List.of("English", "Nepali"), List.of(languages.getItemAtPosition(0), languages.getItemAtPosition(1)));
        // Position 1 in the list checked above is Nepali.
        languages.performItemClick(null, 1, 1);

        assertEquals("ne", prefs.getString("selectedLanguage", ""));
        // Choosing a language starts two screens; each nextStarted call consumes one Intent, and
        // containsAll lets them arrive in either order.
        List<String> reopened = List.of(nextStarted(language).getComponent().getClassName(),
                nextStarted(language).getComponent().getClassName());
        assertTrue(reopened.containsAll(List.of(Dashboard.class.getName(), Settings.class.getName())));
        // Built without an Intent, so its titles can only come from the language stored in
        // preferences.
        Settings translated = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("पात्रो", rowTitle(translated, 0));
        assertEquals("भाषा", rowTitle(translated, 1));
        Dashboard home = Robolectric.buildActivity(Dashboard.class).setup().get();
        ListView menu = TestSchool.menuRows(home);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            rows.add(menu.getItemAtPosition(i));
        }
        // containsAll rather than equality, because the menu holds other rows as well.
        assertTrue(rows.containsAll(List.of("कार्यक्रमहरू", "सेटिङ", "खाता")));
    }

    @Test
    public void turningTimelineEventsOffRemovesThemFromHome() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        ListView timeline = dashboard.findViewById(R.id.timelineList);
        // Two rows arrive from the server's seed data for this student; the zero count at the end
        // relies on both being events.
        waitFor(() -> timeline.getCount() == 2);
        TimelineSetting setting = Robolectric.buildActivity(TimelineSetting.class,
                openSettingsRow(openSettings(dashboard), 2)).setup().get();
        SwitchCompat events = setting.findViewById(R.id.timelineEventsSwitch);
        assertTrue(events.isChecked());
        // The switch state is saved as JSON under "timelineSettings" followed by the username,
        // with no separator.
        events.performClick();
        assertEquals(false, JsonParser.parseString(prefs.getString("timelineSettingsasha", "")).getAsJsonObject().get("events").getAsBoolean());

        Dashboard back = Robolectric.buildActivity(Dashboard.class).setup().get();
        // At least two timeline requests means the new Dashboard has fetched again after the one
        // made at login.
        waitFor(() -> server.requests.stream().filter(path -> path.contains("/json/timeline/")).count() >= 2);
        // The placeholder appearing shows the reload has finished, so the count checked next is
        // the filtered result, not an empty list still loading.
        waitFor(() -> back.findViewById(R.id.no_data_placeholder).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) back.findViewById(R.id.timelineList)).getCount());
    }

    @Test
    public void timelineSettingsStayAcrossASwitchToAnotherStudentAndBack() {
        Dashboard asha = logIn("asha", "asha123", Dashboard.class);
        TimelineSetting setting = Robolectric.buildActivity(TimelineSetting.class,
                openSettingsRow(openSettings(asha), 2)).setup().get();
        ((SwitchCompat) setting.findViewById(R.id.timelineEventsSwitch)).performClick();
        // The second login makes this student current while the first stays stored.
        Dashboard bikash = logIn("bikash", "bikash123", Dashboard.class);
        // Popup row 2 is the other stored student, which switches back to the first one.
        StartAndAccountTest.openAccountPopup(bikash).performItemClick(null, 2, 2);
        assertEquals("asha", prefs.getString("userName", ""));
        // Still false after the other student's login, because the key carries the username.
        assertEquals(false, JsonParser.parseString(prefs.getString("timelineSettingsasha", "")).getAsJsonObject().get("events").getAsBoolean());
    }

    @Test
    public void turningACalendarCategoryOffCancelsItsReminders() {
        // Both events fall on tomorrow so any reminder they schedule lies in the future.
        String tomorrow = tomorrow();
        for (String category : new String[]{"Event", "Exam"}) {
            // Added to the server before login so the calendar's first fetch returns them, one
            // event per category, Event and Exam.
            server.array("events").add(JsonParser.parseString("{\"name\":\"Coming " + category + "\",\"category\":\""
                    + category + "\",\"date\":\"" + tomorrow + "\",\"edate\":\"" + tomorrow + "\",\"address\":\"\","
                    + "\"phone\":\"\",\"image\":\"\",\"description\":\"\",\"added_date\":\"2026-01-01 09:00:00\"}"));
        }
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        ((NonSwipeAbleViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(2);
        // Page 2 of the view pager is the Calendar tab; switching to it triggers the fetch, and
        // the wait lasts until both events have an alarm.
        waitFor(() -> reminders().size() == 2);

        CalenderSettingActivity setting = Robolectric.buildActivity(CalenderSettingActivity.class,
                openSettingsRow(openSettings(dashboard), 0)).setup().get();
        ViewGroup categories = setting.findViewById(R.id.calendarCategoryList);
        assertEquals(3, categories.getChildCount());
        // Child 1 of the three category switches is the Event one, as the next assertion confirms.
        SwitchCompat event = (SwitchCompat) categories.getChildAt(1);
        assertEquals("Event", event.getText().toString());
        event.performClick();
        // The key is "calendarReminder" followed by the category; the default true means a missing
        // key counts as on.
        assertFalse(prefs.getBoolean("calendarReminderEvent", true));
        assertEquals(List.of("Coming Exam"), reminders());
        // Turning the category back on schedules its reminder again, bringing the count back to
        // two.
        event.performClick();
        assertEquals(2, reminders().size());
    }

    @Test
    public void profileShowsTheStudentAndParentsFromTheServer() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // Changed after login but before the profile opens, so seeing this address proves the
        // profile made its own request.
        server.array("students").get(0).getAsJsonObject().addProperty("address", "Lalitpur-15, Bisankhunarayan");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, openFromMenu(dashboard, "Profile")).setup().get();
        RecyclerView list = profile.findViewById(R.id.profileRecyclerView);
        waitFor(() -> texts(list).contains("Lalitpur-15, Bisankhunarayan"));
        List<String> texts = texts(list);
        // Exact, in order: every visible text of the laid-out rows, headings and values together,
        // which also fixes how the date of birth is formatted.
        assertEquals(List.of("Asha Shrestha", "Grade 5-A", "Roll - 7", "Lalitpur-15, Bisankhunarayan", "Personal details",
                "Date of birth", "Apr 12, 2015", "Gender", "Female", "Blood group", "B+",
                "Father", "Ram Shrestha", "9841000101", "Teacher", "Mother", "Gita Shrestha", "9841000102", "Nurse"), texts);
    }

    @Test
    public void theAboutRowsOpenTheirLinks() {
        Settings settings = openSettings(logIn("asha", "asha123", Dashboard.class));
        Intent developer = openSettingsRow(settings, 3);
        // Rows 3 and 4 open web pages through ACTION_VIEW Intents rather than app screens.
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("https://www.school-api.example/", developer.getDataString());
        assertEquals("https://www.school-app.example/", openSettingsRow(settings, 4).getDataString());
    }

    @Test
    public void aReusedSettingsRowShowsItsOwnIconDetailAndSeparator() {
        ListView list = openSettings(logIn("asha", "asha123", Dashboard.class)).findViewById(R.id.settingListView);
        ListAdapter adapter = list.getAdapter();
        // The version footer's view reused for Calendar, then for the timeline row with its separator.
        View row = adapter.getView(0, adapter.getView(5, null, list), list);
        // Binding row 0 onto the footer's view must restore what the footer binding set: a visible
        // icon, a visible detail and black header text.
        assertEquals(View.VISIBLE, row.findViewById(R.id.settingIcon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvMenuDetail).getVisibility());
        assertEquals(context.getColor(R.color.black), ((TextView) row.findViewById(R.id.settingHeaderTV)).getCurrentTextColor());
        // The same view is bound again to row 2, the timeline row, whose separator is
        // backgroundLayout.
        adapter.getView(2, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.backgroundLayout).getVisibility());
    }

    /**
     * Titles, from the "title" extra, of the scheduled alarms whose PendingIntent targets
     * CalendarServices; alarms for other components, or with no component at all, are skipped.
     */
    private List<String> reminders() {
        List<String> titles = new ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CalendarServices.class.getName())) {
                titles.add(intent.getStringExtra("title"));
            }
        }
        return titles;
    }

    private static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Digits and colons are not pattern letters, so " 10:00:00" is copied as written;
        // Calendar.add carries across the end of a month or year, and Locale.ENGLISH keeps the
        // digits ASCII whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00", Locale.ENGLISH).format(day.getTime());
    }

    private static Settings openSettings(Dashboard dashboard) {
        // Finds the Menu row by its English title, so it only works while the app is in English.
        return Robolectric.buildActivity(Settings.class, openFromMenu(dashboard, "Settings")).setup().get();
    }

    /** Taps the Settings row and returns what it starts. */
    private static Intent openSettingsRow(Settings settings, int row) {
        ((ListView) settings.findViewById(R.id.settingListView)).performItemClick(null, row, row);
        // Waits up to thirty seconds, so a row that starts nothing fails with a timeout rather
        // than returning null.
        return nextStarted(settings);
    }

    private static String rowTitle(Settings settings, int row) {
        ListView list = settings.findViewById(R.id.settingListView);
        // Binds a fresh view for the row, with no convertView, and reads its header text.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.settingHeaderTV)).getText().toString();
    }

    /** Every text the list shows, row by row, as laid out on the screen. */
    private static List<String> texts(RecyclerView list) {
        // A RecyclerView creates row views only during layout; a 6000-pixel height lets all the
        // rows be laid out at once, and rows below that height would be missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a Button or a Switch, counts as text; other views add
        // nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
