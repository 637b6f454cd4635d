/*
 * Drives the online class, course plan and push-routing screens under Robolectric against a local
 * SchoolServer that is started before each test and stopped after it. Each test logs in, then
 * opens a screen from the dashboard menu or through push preferences. It waits for the server's
 * answer to fill a RecyclerView, then reads or clicks rows through the row and text helpers, which
 * force a layout so view holders exist. Tests change the server's JSON arrays or routes to produce
 * new, failing, refused or empty data. They check the outcome through the server's recorded
 * requests and stored arrays, started intents, toasts and the meeting service's last join.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.rebind;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPDF;
import com.alridex.veda.courseplan.CourseDetailActivity;
import com.alridex.veda.courseplan.CoursePlanActivity;
import com.alridex.veda.online_classs.OnlineClassActivity;
import com.alridex.xavier_godawari.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import schoolserver.SchoolServer;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class OnlineClassAndCoursePlanTest {

    /**
     * Started in setUp and stopped in tearDown for every test, so each test works on its own
     * instance and the arrays it edits.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlineClassesListTheClassAndSectionAndPullToRefreshReloads() throws Exception {
        OnlineClassActivity screen = openOnlineClasses();
        RecyclerView list = screen.findViewById(R.id.rvOnlineClasses);
        // The list fills only after the network answer, so the test waits for the two rows from
        // the server's online_classes array before reading them.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mathematics", text(list, 0, R.id.tvSubjectName));
        assertEquals("Mar 5, 2026 10:30 AM", text(list, 0, R.id.tvClassDateTime));
        // The second class's row shows its subject and its section joined by a bar.
        assertEquals("Science | Group B", text(list, 1, R.id.tvSubjectName));

        // A copy of the first class gets a new id and subject and is appended to the server array.
        // The only way a third row can appear is the refresh.
        JsonObject added = server.array("online_classes").get(0).getAsJsonObject().deepCopy();
        added.addProperty("online_class_id", "35");
        added.addProperty("subject_name", "Computer");
        server.array("online_classes").add(added);
        SwipeRefreshLayout pull = screen.findViewById(R.id.srlPullToRefresh);
        pull(pull);
        // Both parts are needed: the row count proves the reload ran, and the spinner state proves
        // the refresh finished handling it.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && !pull.isRefreshing());
        assertEquals("Computer", text(list, 2, R.id.tvSubjectName));
    }

    @Test
    public void aPullThatFailsOrFindsNoConnectionStopsTheSpinner() throws Exception {
        OnlineClassActivity screen = openOnlineClasses();
        RecyclerView list = screen.findViewById(R.id.rvOnlineClasses);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        SwipeRefreshLayout pull = screen.findViewById(R.id.srlPullToRefresh);
        // Swapping the list route for one that throws makes the next pull get a failed answer.
        server.route("onlineClassList", request -> {
            throw new IllegalStateException("the server fails"); // answered 500
        });
        pull(pull);
        // The toast marks that the failed answer has been handled, so the spinner is checked only
        // after it appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(pull.isRefreshing());

        // Clearing the active network makes the screen find no connection. The spinner is checked
        // right after this pull with no wait, so the no-connection path must stop it at once.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(pull);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void joiningAClassJoinsItsMeetingAndRecordsAttendanceOnce() throws Exception {
        OnlineClassActivity screen = openOnlineClasses();
        RecyclerView list = screen.findViewById(R.id.rvOnlineClasses);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The meeting service keeps the last join it received, and the assertions below read it
        // back.
        MeetingService meeting = ZoomSDK.getInstance().getMeetingService();

        row(list, 0).findViewById(R.id.btnJoinClass).performClick();
        // The join's meeting number, password and display name come from the first class and the
        // logged-in student.
        JoinMeetingParams join = meeting.getLastJoin();
        assertEquals("81234567890", join.meetingNo);
        assertEquals("m5a-31", join.password);
        assertEquals("Asha Shrestha-5A-7-asha", join.displayName);
        JsonArray attendance = server.array("online_class_attendance");
        // Attendance is posted in the background, so the test waits until the server has stored
        // it.
        waitFor(() -> attendance.size() == 1);
        assertEquals("31", attendance.get(0).getAsJsonObject().get("online_class_id").getAsString());
        assertEquals("501", attendance.get(0).getAsJsonObject().get("user_id").getAsString());

        // Joining the same class again sends a second attendance request. Waiting until that
        // request is recorded lets the next assertion show that it stored no second entry.
        row(list, 0).findViewById(R.id.btnJoinClass).performClick();
        waitFor(() -> server.requests.stream().filter(p -> p.endsWith("/onlineClassAttendance")).count() == 2);
        assertEquals(1, attendance.size());

        // Leaving the meeting drops its row.
        meeting.leaveCurrentMeeting(false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Science | Group B", text(list, 0, R.id.tvSubjectName));
        // Each join's status listener is removed once its meeting ends.
        Field listeners = MeetingService.class.getDeclaredField("listeners");
        // The listener list is a private field of the meeting service, so it is read through
        // reflection.
        listeners.setAccessible(true);
        assertEquals(0, ((List<?>) listeners.get(meeting)).size());
    }

    @Test
    public void refusedAttendanceIsRetriedThreeTimesThenReported() {
        OnlineClassActivity screen = openOnlineClasses();
        RecyclerView list = screen.findViewById(R.id.rvOnlineClasses);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first class is removed from the server after the list has loaded. The still-shown
        // first row then refers to a class the server no longer has, and its attendance is
        // refused.
        server.array("online_classes").remove(0);

        row(list, 0).findViewById(R.id.btnJoinClass).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Auto attendance error.. Please contact school administration.", ShadowToast.getTextOfLatestToast());
        // Four requests are the first attempt plus three retries, and none of them stored an
        // entry.
        assertEquals(4, server.requests.stream().filter(p -> p.endsWith("/onlineClassAttendance")).count());
        assertEquals(0, server.array("online_class_attendance").size());
    }

    @Test
    public void noClassesShowTheEmptyPlaceholder() {
        // Removing index 1 before index 0 keeps both indexes valid while emptying the two-item
        // array.
        server.array("online_classes").remove(1);
        server.array("online_classes").remove(0);
        OnlineClassActivity screen = openOnlineClasses();
        View placeholder = screen.findViewById(R.id.no_data_placeholder);
        waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals("No Online Class", ((TextView) screen.findViewById(R.id.no_data_header)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rvOnlineClasses).getVisibility());
    }

    @Test
    public void onlineClassPushOpensOnlineClasses() {
        logIn("asha", "asha123", Dashboard.class);
        // These preferences mark a pending push whose target is the online class screen. The
        // Dashboard built next reads them during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("newPushNotification", true).putString("directActivityTo", "online_class").apply();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The intent the new dashboard starts must name the online class activity.
        assertEquals(OnlineClassActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void coursePlanListsCoursesAndOpensDetailLessonsLinksAndFiles() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // openFromMenu gives the intent that the "Course plan" menu row would start, and the
        // activity is built from that intent.
        CoursePlanActivity courses = Robolectric.buildActivity(CoursePlanActivity.class,
                openFromMenu(dashboard, "Course plan")).setup().get();
        RecyclerView courseList = courses.findViewById(R.id.coursePlanRV);
        waitFor(() -> courseList.getAdapter().getItemCount() == 3); // header + the two of class 5
        assertEquals("Mathematics", text(courseList, 1, R.id.subject));
        assertEquals("MTH-501", text(courseList, 1, R.id.code));
        assertEquals("Science", text(courseList, 2, R.id.subject));
        // The header's holder reused for a course, and a course's for the header.
        View reused = rebind(courseList, 0, 1);
        // A course bound into the header's holder must undo the header styling: the divider shows
        // again and the code text is black. The reverse rebind must restore the header's "Code"
        // label.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.line).getVisibility());
        assertEquals(courses.getColor(R.color.black), ((TextView) reused.findViewById(R.id.code)).getCurrentTextColor());
        assertEquals("Code", ((TextView) rebind(courseList, 1, 0).findViewById(R.id.code)).getText().toString());

        // Position 1 is the first course, because position 0 is the header row.
        row(courseList, 1).performClick();
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(courses)).setup().get();
        assertEquals("Code: MTH-501", textOf(course, R.id.code));
        assertEquals("Credit: 4", textOf(course, R.id.credit));
        assertEquals("Numbers, fractions and shapes.", textOf(course, R.id.description));

        // Lesson plan opens the same list activity, this time listing the course's lessons below a
        // header row.
        course.findViewById(R.id.lessonPlan).performClick();
        CoursePlanActivity lessons = Robolectric.buildActivity(CoursePlanActivity.class, nextStarted(course)).setup().get();
        RecyclerView lessonList = lessons.findViewById(R.id.coursePlanRV);
        waitFor(() -> lessonList.getAdapter().getItemCount() == 3);
        assertEquals("Fractions", text(lessonList, 1, R.id.subject));
        assertEquals("Shapes", text(lessonList, 2, R.id.subject));
        reused = rebind(lessonList, 0, 1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.line).getVisibility());
        assertEquals(lessons.getColor(R.color.black), ((TextView) reused.findViewById(R.id.subject)).getCurrentTextColor());

        row(lessonList, 1).performClick();
        CourseDetailActivity lesson = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(lessons)).setup().get();
        assertEquals("Fractions", textOf(lesson, R.id.subject));
        TextView links = lesson.findViewById(R.id.links);
        ((Spanned) links.getText()).getSpans(0, links.length(), URLSpan.class)[0].onClick(links);
        assertEquals(Uri.parse("https://www.math-practice.example/fractions"), nextStarted(lesson).getData());

        // In the lesson's file list, position 0 is a PDF and position 1 an image. Each opens its
        // own viewer with a full URL built on the server's base URL.
        RecyclerView files = lesson.findViewById(R.id.recycler_view_lesson_plan);
        row(files, 0).performClick();
        Intent pdf = nextStarted(lesson);
        assertEquals(ViewPDF.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/fractions.pdf", pdf.getStringExtra("pdfPath"));
        row(files, 1).performClick();
        Intent image = nextStarted(lesson);
        assertEquals(FullImage_Single.class.getName(), image.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/fraction-chart.png", image.getStringExtra("imageURL"));
    }

    @Test
    public void classWithoutCoursePlansShowsTheEmptyPlaceholder() {
        server.array("course_plans").remove(1);
        server.array("course_plans").remove(0);
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        CoursePlanActivity courses = Robolectric.buildActivity(CoursePlanActivity.class,
                openFromMenu(dashboard, "Course plan")).setup().get();
        waitFor(() -> courses.findViewById(R.id.no_data_placeholder).getVisibility() == View.VISIBLE);
        assertEquals("No Course Plan", textOf(courses, R.id.no_data_header));
        assertFalse(courses.findViewById(R.id.coursePlanRV).getVisibility() == View.VISIBLE);
    }

    /** Pulls the list down as a user does: the spinner shows and the screen's refresh runs. */
    private static void pull(SwipeRefreshLayout pull) throws Exception {
        // The spinner is set by hand because calling the listener directly skips the drag gesture
        // that would show it.
        pull.setRefreshing(true);
        // SwipeRefreshLayout has no getter for its refresh listener, so the private mListener
        // field is read to run the screen's own refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /**
     * Each call logs in again and opens the screen from the dashboard menu, as a user would.
     */
    private OnlineClassActivity openOnlineClasses() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        return Robolectric.buildActivity(OnlineClassActivity.class, openFromMenu(dashboard, "Online classes")).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create holders
        // for the rows that fit. A position outside that area has no holder, so the itemView
        // access would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        // The view with the given id in the row at that position must be a TextView.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String textOf(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
