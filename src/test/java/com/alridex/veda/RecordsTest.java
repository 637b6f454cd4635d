/*
 * Checks the records, merit and subject attendance screens under Robolectric against a local
 * SchoolServer. Each test logs in as a student, opens a screen from the dashboard menu, finds the
 * fragment it wants with a predicate, and waits until that fragment's RecyclerView shows an
 * expected row count. Rows are read from a tall layout so every row is bound. Scrolling uses a
 * short layout so the last row is reached and the next page is requested. The server's request log
 * is counted by full path to prove how many pages each list asked for. A test ends only once no
 * dialog is showing.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.SubjectBasedAttendance.SubjectBasedAttendanceActivity;
import com.alridex.veda.SubjectBasedAttendance.fragment.SubjectBasedAttendanceDetail;
import com.alridex.veda.SubjectBasedAttendance.model.SubjectBasedMonthAttendanceModel;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.records.MeritFragment;
import com.alridex.veda.records.RecordFragment;
import com.alridex.veda.records.RecordsActivity;
import com.alridex.xavier_godawari.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.Predicate;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Full request paths, which requests compares exactly against the server's log.
     */
    private static final String RECORDS = "/school/userControlJson/getRecentRecordsForStudents";
    private static final String MERITS = "/school/userControlJson/getMeritOfStudent";
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
    }

    /** A page still loading when a test ends would answer into the next test. */
    @After
    public void tearDown() {
        waitFor(RecordsTest::noDialogShowing);
        server.stop();
    }

    @Test
    public void recordsListByCategoryAndARecordOpensItsDetailSheet() {
        RecordsActivity records = open("asha", "Records", RecordsActivity.class);
        // Two category rows, each holding its own inner list of records.
        RecyclerView list = list(records, RecordFragment.class::isInstance, R.id.rv_recordList, 2);
        assertEquals("Discipline", text(row(list, 0), R.id.dateViewer));
        assertEquals("Academic", text(row(list, 1), R.id.dateViewer));
        // inner reads the nested list inside the first category row.
        View first = row(inner(list, 0), 0);
        assertEquals("Added By: Mr. Rai", text(first, R.id.meritBy));
        assertEquals("Issued On: Mar 5, 2026", text(first, R.id.issuedDate));
        assertEquals("Remark: Helped tidy the classroom", text(first, R.id.remarks));
        assertEquals("Remark: Late to class twice", text(row(inner(list, 0), 1), R.id.remarks));

        // Tapping the card opens a bottom sheet listing the record's entries.
        first.findViewById(R.id.parentLayoutCV).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mr. Rai", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        RecyclerView entries = sheet.findViewById(R.id.singleReportRv);
        assertEquals("Action", text(row(entries, 1), R.id.descriptionKey));
        assertEquals("Praised in assembly", text(row(entries, 1), R.id.descriptionValue));
        sheet.findViewById(R.id.closeDialog).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void meritTabListsMeritsAndDeMeritsWithTheirValues() {
        RecordsActivity records = open("asha", "Records", RecordsActivity.class);
        // The merit fragment reuses the rv_recordList id in its own view, so the predicate picks
        // the fragment first.
        RecyclerView list = list(records, MeritFragment.class::isInstance, R.id.rv_recordList, 3);
        // A merit row shows its type in the view with the issuedDate id.
        assertEquals("Type: Merit", text(row(list, 0), R.id.issuedDate));
        assertEquals("Points: 5", text(row(list, 0), R.id.points));
        assertEquals("Remarks: Helped a classmate with homework", text(row(list, 0), R.id.remarks));
        assertEquals("Type: De-Merit", text(row(list, 1), R.id.issuedDate));
        assertEquals("Points: 2", text(row(list, 1), R.id.points));
        assertEquals("Mr. Rai", text(row(list, 1), R.id.meritBy));
    }

    @Test
    public void scrollingLoadsEachPageAndStopsAtTheLastWithNoDialogLeft() {
        RecordsActivity records = open("asha", "Records", RecordsActivity.class);
        RecyclerView recordList = list(records, RecordFragment.class::isInstance, R.id.rv_recordList, 2);
        RecyclerView meritList = list(records, MeritFragment.class::isInstance, R.id.rv_recordList, 3);
        // Records span three pages and merits two, and each page is fetched only after the one
        // before has arrived.
        scrollThroughPages(recordList, RECORDS, 3);
        scrollThroughPages(meritList, MERITS, 2);
        assertEquals(3, recordList.getAdapter().getItemCount());
        assertEquals(5, meritList.getAdapter().getItemCount());
        assertEquals("Health", text(row(recordList, 2), R.id.dateViewer));
        // Later pages merge into the existing categories: the first two end with three records
        // each, and the third page adds a third category.
        assertEquals(3, inner(recordList, 0).getAdapter().getItemCount());
        assertEquals(3, inner(recordList, 1).getAdapter().getItemCount());
        assertEquals("Remarks: Late to assembly", text(row(meritList, 4), R.id.remarks));

        // Scrolling to the end again after the last page must send no more requests, so the counts
        // stay at three and two.
        scrollToEnd(recordList);
        scrollToEnd(meritList);
        waitFor(() -> true);
        assertEquals(3, requests(RECORDS));
        assertEquals(2, requests(MERITS));
        assertTrue(noDialogShowing());
    }

    @Test
    public void studentWithNoMeritSeesNoMerit() {
        // This student has one record category and no merits.
        RecordsActivity records = open("bikash", "Records", RecordsActivity.class);
        list(records, RecordFragment.class::isInstance, R.id.rv_recordList, 1);
        View merit = fragment(records, MeritFragment.class::isInstance).getView();
        View placeholder = merit.findViewById(R.id.no_data_placeholder);
        waitFor(() -> placeholder.getVisibility() == View.VISIBLE);
        assertEquals("No Merit", text(placeholder, R.id.no_data_header));
        assertEquals(View.GONE, merit.findViewById(R.id.rv_recordList).getVisibility());
    }

    @Test
    public void recordsLeftBeforeTheFirstPagesArriveCloseQuietly() {
        // The original handler is kept so that the delayed route still answers with the real
        // records.
        SchoolServer.Handler records = server.handler("getRecentRecordsForStudents");
        server.route("getRecentRecordsForStudents", request -> {
            try {
                server.wait(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return records.handle(request);
        });
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // The screen is destroyed before the delayed first page arrives.
        Robolectric.buildActivity(RecordsActivity.class, openFromMenu(dashboard, "Records")).setup().pause().stop().destroy();
        // Passes once the records answer has been sent and no dialog is left showing after it.
        waitFor(() -> server.answered.contains(RECORDS) && noDialogShowing());
    }

    @Test
    public void subjectAttendanceShowsEachMonthAndToday() {
        SubjectBasedAttendanceActivity attendance = open("asha", "Subject attendance", SubjectBasedAttendanceActivity.class);
        TabLayout tabs = attendance.findViewById(R.id.tlAttendance);
        // The tabs are Today plus one per month with attendance, the latest month first.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("March", tabs.getTabAt(1).getText().toString());
        assertEquals("February", tabs.getTabAt(2).getText().toString());

        // page picks the detail fragment whose serialized month model names that tab.
        RecyclerView today = list(attendance, page("Today"), R.id.rv_recycleView, 2);
        assertEquals("English", text(row(today, 0), R.id.subject_name));
        assertEquals("Present", text(row(today, 0), R.id.tvStatus));
        assertEquals("Absent", text(row(today, 1), R.id.tvStatus));
        RecyclerView march = list(attendance, page("March"), R.id.rv_recycleView, 3);
        View maths = row(march, 1);
        assertEquals("Maths", text(maths, R.id.tvMonthName));
        // A month row shows operating, present and absent days; here 16 present plus 2 absent make
        // the 18 operating days.
        assertEquals("18", text(maths, R.id.tvOperatingDays));
        assertEquals("16", text(maths, R.id.tvPresentDays));
        assertEquals("2", text(maths, R.id.tvAbsentDays));
    }

    private int requests(String path) {
        // Counts exact matches rather than suffix matches, so the full path constants must be
        // passed.
        return (int) server.requests.stream().filter(path::equals).count();
    }

    private static <T extends FragmentActivity> T open(String user, String row, Class<T> screen) {
        // Each test user's password is the user name followed by "123".
        Dashboard dashboard = logIn(user, user + "123", Dashboard.class);
        return Robolectric.buildActivity(screen, openFromMenu(dashboard, row)).setup().get();
    }

    private static Predicate<Fragment> page(String month) {
        return fragment -> fragment instanceof SubjectBasedAttendanceDetail && month.equals(
                ((SubjectBasedMonthAttendanceModel) fragment.getArguments().getSerializable("data")).getMonth());
    }

    private static Fragment fragment(FragmentActivity activity, Predicate<Fragment> which) {
        // A fragment counts as ready only once its view exists, because list reads its
        // RecyclerView from that view.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> which.test(fragment) && fragment.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(which).findFirst().get();
    }

    private static RecyclerView list(FragmentActivity activity, Predicate<Fragment> which, int id, int rows) {
        RecyclerView list = fragment(activity, which).getView().findViewById(id);
        // Waits for the adapter to be set and to hold exactly the expected number of rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Scrolls to the end, page after page, each once the one before has arrived. */
    private void scrollThroughPages(RecyclerView list, String path, int pages) {
        // sent is the count before each scroll, and each pass waits for one more request and for
        // every dialog to close. For example, with one request after opening and pages 3, the loop
        // scrolls twice.
        while (requests(path) < pages) {
            int sent = requests(path);
            scrollToEnd(list);
            waitFor(() -> requests(path) > sent && noDialogShowing());
        }
    }

    private static boolean noDialogShowing() {
        // Looks at every dialog shown so far, so one that was shown and later dismissed does not
        // count.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Starting from the top at a 100px height makes the move to the last position a real
        // scroll that reaches the end.
        list.scrollToPosition(0);
        layout(list, 100);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list, 100);
    }

    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static View row(RecyclerView list, int position) {
        // At 4000px, every row these tests read is laid out and has a holder.
        list.scrollToPosition(0);
        layout(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView inner(RecyclerView list, int position) {
        // assignmentListRV is the nested list inside a record category row.
        return row(list, position).findViewById(R.id.assignmentListRV);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
