/*
 * Exercises the homework screen under Robolectric against a fresh SchoolServer. A student logs in
 * and opens Homework from the dashboard menu. The tests read day tabs of a ViewPager whose pages
 * hold ListViews of homework rows. Rows are drawn straight through each page's adapter, with or
 * without a recycled view, to check text, visibility and click targets. Other tests pick months
 * through the screen's popup, cut the network to check the cached answer, edit the server's
 * homework before reopening, and inspect the reminder alarms and notification the screen
 * schedules.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.Homework;
import com.alridex.veda.activities.HomeworkFullImage;
import com.alridex.veda.services.HomeworkReminderServices;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Full English month name, the form the month button shows.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM", Locale.ENGLISH);
    private SchoolServer server;
    /**
     * The application context the app itself runs in, so its preferences, connectivity, alarms and
     * notifications are the ones the screens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentMonthShowsOneTabPerDayOfTheClassesHomework() {
        Homework homework = openHomework();
        // Dates are relative to today: tab "3" is the 3rd of the current month, and deadlines are
        // checked from it.
        LocalDate third = LocalDate.now().withDayOfMonth(3);
        assertEquals("Class: 5 - A", text(homework, R.id.tvGradeSection));
        assertEquals(LocalDate.now().format(MONTH), text(homework, R.id.monthBtn));
        // One tab per day that has homework, in day order.
        assertEquals(Arrays.asList("3", "10"), tabs(homework));

        View maths = row(homework, 0, 0);
        assertEquals("Mathematics", text(maths, R.id.subjectTV));
        assertEquals("Fractions: exercise 4.2, questions 1 to 10", text(maths, R.id.lessonTV));
        // The deadline is a leading space, then the short month and day, 40 days after the 3rd.
        // For a 3rd of March that is " Apr 12".
        assertEquals(" " + third.plusDays(40).format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)),
                text(maths, R.id.deadlineTV));
        assertEquals("Obtained Point: 8", text(maths, R.id.obtainedPoint));
        assertEquals("Total Point: 10", text(maths, R.id.totalPoint));
        assertEquals("Done", text(maths, R.id.checkedStatusTV));

        View english = row(homework, 0, 1);
        // A row without a total point hides that line rather than showing it empty.
        assertEquals(View.GONE, english.findViewById(R.id.totalPoint).getVisibility());
        assertEquals("Not Done", text(english, R.id.checkedStatusTV));

        View science = row(homework, 1, 0);
        // An unchecked score reads Not Checked instead of a number.
        assertEquals("Obtained Point: Not Checked", text(science, R.id.obtainedPoint));
        assertEquals("Partially Done", text(science, R.id.checkedStatusTV));
    }

    @Test
    public void pickingAnotherMonthShowsItsHomeworkOrNone() {
        Homework homework = openHomework();
        // Last month has a single day tab, the 15th.
        pickMonth(homework, LocalDate.now().minusMonths(1));
        waitFor(() -> tabs(homework).equals(Arrays.asList("15")));
        assertEquals("Nepali", text(row(homework, 0, 0), R.id.subjectTV));

        // Six months ahead has no homework: the pager is hidden and the no-data view shown.
        pickMonth(homework, LocalDate.now().plusMonths(6));
        waitFor(() -> homework.findViewById(R.id.relativeNoDataRl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, homework.findViewById(R.id.viewPagerLayout).getVisibility());
        assertEquals("No Homework", text(homework, R.id.no_data_header));
    }

    @Test
    public void withoutAStoredProfileAnotherMonthCanStillBePicked() {
        Intent open = openFromMenu(logIn("asha", "asha123", Dashboard.class), "Homework");
        // The profile is removed after the menu intent is built but before the screen is created,
        // so the screen starts without it. Month picking must still reach the no-homework state.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("studentProfileDetailasha").apply();
        Homework homework = Robolectric.buildActivity(Homework.class, open).setup().get();
        // Runs pending main-thread work so the first load settles before a month is picked.
        ShadowLooper.idleMainLooper();
        pickMonth(homework, LocalDate.now().minusMonths(1));
        waitFor(() -> text(homework, R.id.no_data_header).equals("No Homework"));
        assertEquals(View.VISIBLE, homework.findViewById(R.id.relativeNoDataRl).getVisibility());
    }

    @Test
    public void offlineTheLastAnswerIsShown() {
        openHomework();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the next screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        long asked = homeworkRequests();
        // Built with no intent while offline, the screen still shows the earlier tabs. The
        // unchanged request count shows it did not ask the server again.
        Homework offline = Robolectric.buildActivity(Homework.class).setup().get();
        assertEquals(Arrays.asList("3", "10"), tabs(offline));
        assertEquals(asked, homeworkRequests());
    }

    @Test
    public void rowWithPhotosOpensThemAndUrlTitleOpensTheLink() {
        Homework homework = openHomework();
        // A row with photos opens the full-image viewer, passing their URLs in PhotosOfHomework in
        // row order.
        row(homework, 0, 0).findViewById(R.id.parentLayout).performClick();
        Intent photos = shadowOf(homework).getNextStartedActivity();
        assertEquals(Arrays.asList(server.baseUrl() + "/files/homework_fractions.png",
                server.baseUrl() + "/files/homework_example.png"), photos.getStringArrayListExtra("PhotosOfHomework"));
        HomeworkFullImage viewer = Robolectric.buildActivity(HomeworkFullImage.class, photos).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.fullImageViewPager)).getAdapter().getCount());

        // A lesson title that is a URL opens that address as a view intent.
        row(homework, 0, 1).findViewById(R.id.lessonTV).performClick();
        Intent link = shadowOf(homework).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.school-api.example/reading/the-lost-kite", link.getDataString());
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnPhotosLinkAndStatus() {
        Homework homework = openHomework();
        ListView list = list(homework, 0);
        // Mathematics (photos) reused for English (no photos, a link), then for Mathematics again.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // The recycled row must hide the photo section Mathematics left visible.
        assertEquals(View.GONE, row.findViewById(R.id.imageSection).getVisibility());
        // Clicking it must start nothing, so no stale photo list carries over.
        row.findViewById(R.id.parentLayout).performClick();
        assertNull(shadowOf(homework).getNextStartedActivity());
        // Drawn back as Mathematics, the lesson text must return to black, whatever color the link
        // row gave it.
        list.getAdapter().getView(0, row, list);
        assertEquals(homework.getColor(R.color.black), ((TextView) row.findViewById(R.id.lessonTV)).getCurrentTextColor());

        // English gets a status the app does not know and no day count; its row is reused for
        // Mathematics, which is Done.
        JsonObject english = server.array("homework").get(0).getAsJsonObject().getAsJsonArray("detail").get(1).getAsJsonObject();
        // With an empty day count, the deadline falls back to the homework's own day, the 3rd.
        english.addProperty("days", "");
        english.getAsJsonObject("results").getAsJsonObject("1001").addProperty("status", "Seen");
        // Reopened so the edited homework is fetched again.
        ListView again = list(openHomework(), 0);
        row = again.getAdapter().getView(1, null, again);
        assertEquals(" " + LocalDate.now().withDayOfMonth(3).format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)),
                text(row, R.id.deadlineTV));
        // Drawing Mathematics into that row must show the status card and its text, whatever the
        // unknown status left behind.
        again.getAdapter().getView(0, row, again);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkedStatusCV).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkedStatusTV).getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "com.alridex.veda.activities") // its clock stands still: a tight loop
    public void pendingHomeworkRemindersHaveDistinctCodesAndPostTheirNotification() {
        openHomework();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only alarms whose pending intent targets HomeworkReminderServices are counted, so other
        // alarms the app sets don't change the total.
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                        .equals(HomeworkReminderServices.class.getName())).collect(Collectors.toList());
        // Three items of this month, each due in 40+ days: reminders 7, 3 and 1 days before.
        assertEquals(9, scheduled.size());
        // All nine need distinct request codes. PendingIntents with the same component and request
        // code would match, and a later one would replace an earlier one.
        assertEquals(9, scheduled.stream().map(alarm -> shadowOf(alarm.operation).getRequestCode())
                .distinct().count());
        // Science's reminder message appears three times, once per lead time.
        assertEquals(3, scheduled.stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent()
                .getStringExtra("message").equals("Pending homework for Science")).count());

        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // The receiver is called directly with a stored intent; the notification it posts must
        // carry that intent's title and message.
        new HomeworkReminderServices().onReceive(context, fired);
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(fired.getStringExtra("message"), shadowOf(posted).getContentText());
        assertEquals(fired.getStringExtra("title"), shadowOf(posted).getContentTitle());
    }

    /**
     * Returns once the pager is visible, which the screen only reaches after homework has loaded.
     */
    private Homework openHomework() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Homework homework = Robolectric.buildActivity(Homework.class, openFromMenu(dashboard, "Homework")).setup().get();
        waitFor(() -> homework.findViewById(R.id.viewPagerLayout).getVisibility() == View.VISIBLE);
        return homework;
    }

    private long homeworkRequests() {
        // Counts requests ending in /homework, to tell a server fetch from a cached answer.
        return server.requests.stream().filter(path -> path.endsWith("/homework")).count();
    }

    private static void pickMonth(Homework homework, LocalDate month) {
        homework.findViewById(R.id.monthBtn).performClick();
        // The popup comes from the private monthPopupWindow field. Its items run from January, so
        // the index is the month minus one: March gives 2.
        ListPopupWindow popup = ReflectionHelpers.getField(homework, "monthPopupWindow");
        popup.performItemClick(month.getMonthValue() - 1);
    }

    private static List<String> tabs(Homework homework) {
        TabLayout tabs = homework.findViewById(R.id.homeworkTabs);
        // Tab labels in order, used to compare the day tabs as plain strings.
        return IntStream.range(0, tabs.getTabCount())
                .mapToObj(i -> String.valueOf(tabs.getTabAt(i).getText())).collect(Collectors.toList());
    }

    /** Row j of tab i, as its adapter draws it. */
    private static View row(Homework homework, int tab, int j) {
        ListView list = list(homework, tab);
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter inflate a fresh row, so nothing is carried over
        // from another row.
        return adapter.getView(j, null, list);
    }

    private static ListView list(Homework homework, int tab) {
        ViewPager pager = homework.findViewById(R.id.homeworkViewPager);
        // Selecting the tab first makes the pager create that page. instantiateItem then returns
        // its fragment, and the wait covers the fragment's view being created.
        pager.setCurrentItem(tab);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        waitFor(() -> page.getView() != null);
        return page.getView().findViewById(R.id.homeworkListView);
    }

    private static String text(Homework homework, int id) {
        return ((TextView) homework.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
