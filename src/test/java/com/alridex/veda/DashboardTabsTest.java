/*
 * Robolectric tests that log a student in and drive the dashboard against a local school server
 * that is started fresh for each test. They cover the notification tab and its unread dot, opening
 * an image or a PDF from a notification, the calendar's month and day views and its reminder
 * alarms, the Events screens, the home timeline and routing from a push. Each test reads what the
 * app produced: views, started intents, the default shared preferences, scheduled alarms and
 * posted notifications. The private helpers at the end find fragments, rows, tabs and dialogs, and
 * they fail with an AssertionError when the thing they look for is absent.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.EventDetail;
import com.alridex.veda.activities.Events;
import com.alridex.veda.activities.FullImage;
import com.alridex.veda.activities.ViewPDF;
import com.alridex.veda.fragment.Home;
import com.alridex.veda.fragment.NotificationFragmentV2;
import com.alridex.veda.fragment.calendar.CalendarFragment;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.services.CalendarServices;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTabsTest {

    /**
     * Replaced in every setUp, so data a test adds to its arrays never reaches another test.
     */
    private SchoolServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The application's default preferences, which the app writes and the tests read or clear,
     * such as the per-user unread flag, the cached events response and the alarm sets.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        // A fresh server gives each test the same seed notifications and events before anything is
        // added.
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test starts its own.
        server.stop();
    }

    @Test
    public void notificationsTabListsTheStudentsOwnNewestFirst() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // Waits until the adapter holds four items, then lays the list out so that all four exist
        // as child views.
        List<View> rows = notificationRows(dashboard, 4);
        assertEquals("Parents' meeting", text(rows.get(0), R.id.notificationTitleTV));
        assertEquals("1 Dec", text(rows.get(0), R.id.notificationDateTV));
        assertEquals("2026", text(rows.get(0), R.id.notificationYear));
        assertEquals("Sent by: Sita Gurung", text(rows.get(0), R.id.tvTeacherName));
        assertEquals("Exam routine", text(rows.get(1), R.id.notificationTitleTV));
        assertEquals("Picnic to Godawari", text(rows.get(2), R.id.notificationTitleTV));
        assertEquals("School reopens", text(rows.get(3), R.id.notificationTitleTV));
        // The oldest notification has no picture, so its image area is hidden rather than left
        // empty.
        assertEquals(View.GONE, rows.get(3).findViewById(R.id.imageLayout).getVisibility());
    }

    @Test
    public void aNewNotificationShowsTheTabsDotUntilTheTabIsOpened() {
        Dashboard first = logIn("asha", "asha123", Dashboard.class);
        // The flag's key ends in the logged-in user's name, so it belongs to one student; the test
        // waits for the first fetch to set it.
        waitFor(() -> prefs.getBoolean("unreadNotificationasha", false));
        // Selecting tab 1 opens the notifications tab, and that alone must clear the flag.
        pager(first).setCurrentItem(1);
        assertFalse(prefs.getBoolean("unreadNotificationasha", true));

        JsonObject added = JsonParser.parseString("{\"id\":\"6\",\"header\":\"Library week\",\"message\":\"Bring a book.\","
                + "\"date\":\"2026-12-10 10:00:00\",\"teacher_name\":\"Librarian\",\"can_attend\":\"0\",\"image\":\"\","
                + "\"image_thumb\":\"\",\"class\":\"5\",\"section\":\"A\"}").getAsJsonObject();
        // The next fetch returns this as a fifth notification, dated after the seed ones.
        server.array("notifications").add(added);
        // A new dashboard fetches again, sees the added item and sets the unread flag again.
        Robolectric.buildActivity(Dashboard.class).setup();
        waitFor(() -> prefs.getBoolean("unreadNotificationasha", false));

        // A dashboard opened from a push carries the notification's title as an extra; the dot on
        // tab 1 must show until that tab is selected.
        Intent push = new Intent(context, Dashboard.class).putExtra("title", "Library week");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, push).setup().get();
        View dot = tab(dashboard, 1).findViewById(R.id.tabText);
        assertEquals(View.VISIBLE, dot.getVisibility());
        pager(dashboard).setCurrentItem(1);
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(prefs.getBoolean("unreadNotificationasha", true));
        // Newest first, so the added item dated the 10th sits ahead of the seed item dated the 1st
        // of the same month.
        assertEquals("Library week", text(notificationRows(dashboard, 5).get(0), R.id.notificationTitleTV));
    }

    @Test
    public void anImageNotificationOpensTheImageAndAPdfOneGoesToAPdfViewer() throws Exception {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        List<View> rows = notificationRows(dashboard, 4);

        // Row 2 has a picture: the click opens a detail dialog, and tapping its picture starts
        // FullImage.
        rows.get(2).performClick();
        openDialogImage();
        Intent image = nextStarted(dashboard);
        assertEquals(FullImage.class.getName(), image.getComponent().getClassName());
        FullImage fullImage = Robolectric.buildActivity(FullImage.class, image).setup().get();
        // The caption view may appear only after the screen loads, so the test waits for it before
        // reading it.
        waitFor(() -> fullImage.findViewById(R.id.fullImageCaption) != null);
        assertEquals("Picnic to Godawari", ((TextView) fullImage.findViewById(R.id.fullImageCaption)).getText().toString());

        // Row 1 carries a PDF, so tapping its picture starts ViewPDF instead of FullImage.
        rows.get(1).performClick();
        openDialogImage();
        Intent pdf = nextStarted(dashboard);
        assertEquals(ViewPDF.class.getName(), pdf.getComponent().getClassName());
        // ViewPDF downloads the file into the cache's pdf folder and then starts an ACTION_VIEW
        // intent of type application/pdf.
        Intent viewer = nextStarted(Robolectric.buildActivity(ViewPDF.class, pdf).setup().get());
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File downloaded = new File(context.getCacheDir(), "pdf/exam_routine.pdf");
        assertTrue(Files.readAllBytes(downloaded.toPath()).length > 0);
        // Equal sizes show that the whole file arrived and not just part of it.
        assertEquals(Files.size(SchoolServer.HOME.resolve("files/exam_routine.pdf")), downloaded.length());
    }

    @Test
    public void calendarShowsTheMonthsItemsAndOpensOne() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        pager(dashboard).setCurrentItem(2);
        // The calendar reads the events response that the app caches under eventResponse, so the
        // test waits for it first.
        waitFor(() -> prefs.getString("eventResponse", "").contains("Science Fair"));
        View calendar = fragmentView(dashboard, CalendarFragment.class);
        // Steps with the arrow buttons from the current month, so the test does not depend on
        // today's date.
        showMonth(calendar, 2026, Calendar.MARCH);
        assertEquals("March 2026", text(calendar, R.id.calendarMonthTV));
        assertEquals(List.of("Holi", "Annual Sports Day", "First Term Exam"), eventNames(calendar.findViewById(R.id.calendarEventList)));

        // No event falls on the 5th, so the list is replaced by the empty message, which names the
        // date.
        tapDay(calendar, 5);
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendarEmptyTV).getVisibility());
        assertEquals("No events on Mar 5, 2026.", text(calendar, R.id.calendarEmptyTV));

        // Tapping a day narrows the list to that day's events.
        tapDay(calendar, 24);
        assertEquals(List.of("First Term Exam"), eventNames(calendar.findViewById(R.id.calendarEventList)));
        tapDay(calendar, 12);
        ListView list = calendar.findViewById(R.id.calendarEventList);
        // After tapping the 12th, position 0 is the sports day, and clicking it starts EventDetail
        // with its details.
        list.performItemClick(null, 0, 0);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, nextStarted(dashboard)).setup().get();
        assertEquals("Annual Sports Day", text(detail.getWindow().getDecorView(), R.id.eventDetailTitleTV));
        assertEquals("Mar 12", text(detail.getWindow().getDecorView(), R.id.eventDetailDateTV));
        assertEquals("10:00 AM - 04:00 PM", text(detail.getWindow().getDecorView(), R.id.eventDetailTimeTV));
        assertEquals("Races, relay and games for all classes. Parents are welcome.",
                text(detail.getWindow().getDecorView(), R.id.eventDetailDescTV));
        assertEquals("School ground", text(detail.getWindow().getDecorView(), R.id.eventVenueTV));
    }

    @Test
    public void calendarRemindsOfComingItemsByCategory() {
        // An event dated tomorrow at 10:00 is always in the future, so a reminder is due for it.
        addEvent("Parents' Day", "Event", tomorrow());
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        pager(dashboard).setCurrentItem(2);
        // The app stores a set of scheduled alarms under this key once it has set reminders for
        // events in the Event category.
        waitFor(() -> prefs.getStringSet("calendarAlarmsEvent", null) != null);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = calendarAlarms();
        assertEquals(1, alarms.size());
        Intent reminder = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals("Parents' Day", reminder.getStringExtra("title"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).triggerAtTime);
        // The reminder fires at 8 o'clock, before the event's 10:00 start.
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void menuEventsListsTheSchoolsEvents() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // Loads the menu, then waits for the events cache that the Events screen reads.
        TestSchool.menuRows(dashboard);
        waitFor(() -> prefs.getString("eventResponse", "").contains("Science Fair"));
        Events events = Robolectric.buildActivity(Events.class, TestSchool.openFromMenu(dashboard, "Events")).setup().get();
        assertEquals(List.of("Holi", "Annual Sports Day", "First Term Exam", "Science Fair"),
                eventNames(events.findViewById(R.id.eventList)));
        assertEquals(View.GONE, events.findViewById(R.id.no_data_placeholder).getVisibility());
    }

    @Test
    public void eventsOpenedBeforeAnythingCachedThemFetchThem() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Intent open = TestSchool.openFromMenu(dashboard, "Events");
        // Clears the cache after the menu is built but before Events starts, so Events must fetch
        // the list itself.
        prefs.edit().remove("eventResponse").apply();
        Events events = Robolectric.buildActivity(Events.class, open).setup().get();
        waitFor(() -> eventNames(events.findViewById(R.id.eventList)).size() == 4);
        assertEquals(View.GONE, events.findViewById(R.id.no_data_placeholder).getVisibility());
    }

    @Test
    public void anEventReminderPostsANotificationWhenItFires() throws Exception {
        addEvent("Art Exhibition", "Event", tomorrow());
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        TestSchool.menuRows(dashboard);
        waitFor(() -> prefs.getString("eventResponse", "").contains("Art Exhibition"));
        Events events = Robolectric.buildActivity(Events.class, TestSchool.openFromMenu(dashboard, "Events")).setup().get();

        ((ListView) events.findViewById(R.id.eventList)).performItemClick(null, 0, 0);
        EventDetail past = Robolectric.buildActivity(EventDetail.class, nextStarted(events)).setup().get();
        past.findViewById(R.id.addToCalendarBtn).performClick();
        assertEquals(context.getString(R.string.cannotAddEvent), dialogMessage());

        // Finds the added event by its name, because its position depends on how the list is
        // ordered.
        int coming = eventNames(events.findViewById(R.id.eventList)).indexOf("Art Exhibition");
        ((ListView) events.findViewById(R.id.eventList)).performItemClick(null, coming, coming);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, nextStarted(events)).setup().get();
        detail.findViewById(R.id.addToCalendarBtn).performClick();
        assertEquals(context.getString(R.string.remainderAdded), dialogMessage());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Chooses the alarm by its DISPLAY_NOTIFICATION action, which passes over any calendar
        // reminder alarms also scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getScheduledAlarms().stream()
                .filter(a -> "android.media.action.DISPLAY_NOTIFICATION".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get();
        // Sending the PendingIntent directly stands in for the alarm's time arriving.
        alarm.operation.send();
        waitFor(() -> !shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Art Exhibition", posted.extras.getString(Notification.EXTRA_TITLE));
        // The notification's text is the description that addEvent gives every event.
        assertEquals("A coming event.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void homeListsTheTimelinesEventsAndOpensThem() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        View home = fragmentView(dashboard, Home.class);
        ListView timeline = home.findViewById(R.id.timelineList);
        // The timeline holds two events, with the one dated later first.
        waitFor(() -> timeline.getCount() == 2);
        View row = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("Science Fair", text(row, R.id.timelineEventTitle));
        assertEquals("Apr 8, 2026, 09:30 AM", text(row, R.id.timelineEventDate));
        assertEquals("Annual Sports Day", text(timeline.getAdapter().getView(1, null, timeline), R.id.timelineEventTitle));
        timeline.performItemClick(null, 0, 0);
        Intent detail = nextStarted(dashboard);
        assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Science Fair", detail.getStringExtra("eventTitle"));
    }

    @Test
    public void anEventsPushOpensEventsAndAPushWhileOpenShowsAnAlert() {
        logIn("asha", "asha123", Dashboard.class);
        // Stores a pending push aimed at the events screen for this user; the next dashboard to
        // start reads these values.
        prefs.edit().putBoolean("newPushNotification", true).putString("directActivityTo", "events")
                .putString("pushNotificationUser", "asha").apply();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        List<String> started = new ArrayList<>();
        Intent next;
        // Drains every started intent, because the dashboard may start other screens as well as
        // Events.
        while ((next = shadowOf(dashboard).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(Events.class.getName()));
        // The flag is cleared once it is handled, so a later dashboard does not route again.
        assertFalse(prefs.getBoolean("newPushNotification", true));

        Dashboard open = Robolectric.buildActivity(Dashboard.class).setup().get();
        // A local broadcast of type notification reaching an open dashboard shows its message in
        // an alert instead of changing screens.
        LocalBroadcastManager.getInstance(open).sendBroadcast(new Intent("1000")
                .putExtra("type", "notification").putExtra("title", "Holiday").putExtra("message", "No school tomorrow."));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No school tomorrow.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    private void addEvent(String name, String category, String date) {
        // Start and end dates are the same, and the description is fixed, so the reminder test can
        // read it back from the notification.
        server.array("events").add(JsonParser.parseString("{\"name\":\"" + name + "\",\"category\":\"" + category
                + "\",\"date\":\"" + date + "\",\"edate\":\"" + date + "\",\"address\":\"Hall\",\"phone\":\"\","
                + "\"image\":\"\",\"description\":\"A coming event.\",\"added_date\":\"2026-01-01 09:00:00\"}"));
    }

    /**
     * Always returns tomorrow at 10:00 in the server's date format, with the seconds written as a
     * literal 00.
     */
    private static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        // Locale.ENGLISH keeps the digits Western whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.ENGLISH).format(day.getTime());
    }

    /**
     * Keeps only alarms whose saved intent names CalendarServices; intents with no component are
     * skipped, not counted.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> calendarAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(CalendarServices.class.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /**
     * Reads the message of the most recent dialog; it fails if no dialog was shown or that dialog
     * is not an AlertDialog.
     */
    private static String dialogMessage() {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the picture of the open notification's detail dialog. */
    private static void openDialogImage() {
        ShadowDialog.getLatestDialog().findViewById(R.id.notificationImageView).performClick();
    }

    private static void showMonth(View calendar, int year, int month) {
        Calendar now = Calendar.getInstance();
        // Number of months from now to the target, counting a year as 12. Example: now month index
        // 6, target index 2 of the same year gives 0*12+2-6 = -4, so Previous is tapped four
        // times.
        int by = (year - now.get(Calendar.YEAR)) * 12 + month - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(by); i++) {
            calendar.findViewById(by < 0 ? R.id.calendarPreviousMonth : R.id.calendarNextMonth).performClick();
        }
    }

    private static void tapDay(View calendar, int day) {
        GridView grid = calendar.findViewById(R.id.calendarDayGrid);
        // Starts at position 7, so the first seven cells are never matched; days are compared as
        // strings.
        for (int i = 7; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i).equals(String.valueOf(day))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // Reaching the end means the day is not in the shown month.
        throw new AssertionError("no day " + day);
    }

    private static List<String> eventNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row through the adapter instead of reading child views, so rows below
            // the visible area count too.
            names.add(text(list.getAdapter().getView(i, null, list), R.id.eventRowTitle));
        }
        return names;
    }

    /** The notification tab's rows once it lists this many, laid out as the screen shows them. */
    private static List<View> notificationRows(Dashboard dashboard, int count) {
        // Waits for the adapter count, then measures and lays out at 1080 by 4000 pixels so every
        // row becomes a child view; with fewer children than items, the final assertion fails.
        RecyclerView list = fragmentView(dashboard, NotificationFragmentV2.class).findViewById(R.id.notificationRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(count, rows.size());
        return rows;
    }

    private static View fragmentView(Dashboard dashboard, Class<? extends Fragment> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // Skips a fragment of the right type whose view has not been created yet.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static NonSwipeAbleViewPager pager(Dashboard dashboard) {
        return dashboard.findViewById(R.id.dashboardViewPager);
    }

    private static View tab(Dashboard dashboard, int position) {
        // The tab's custom view holds tabText, which serves as the unread dot.
        return ((TabLayout) dashboard.findViewById(R.id.dashboardTabLayout)).getTabAt(position).getCustomView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
