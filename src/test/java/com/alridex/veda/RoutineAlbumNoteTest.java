/*
 * Robolectric tests that drive the routine, album, gallery, full-image and leave-note screens
 * against a local SchoolServer, which each test starts fresh and stops at the end. Each test logs
 * in through TestSchool, opens a screen with the intent the dashboard menu produces, and then
 * polls with waitFor, because the screens' answers arrive off the main thread and land later in
 * views or in shared preferences. Some tests reroute one server endpoint to a handler that returns
 * null or blocks on a latch, which makes an answer fail or arrive late. Private helpers at the end
 * find tabs, periods, note rows and form fields so that assertions compare plain text.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.activities.AbsentNote;
import com.alridex.veda.activities.Album;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.FullImage;
import com.alridex.veda.activities.Gallery;
import com.alridex.veda.activities.Routine;
import com.alridex.veda.fragment.ClassRoutineFragment;
import com.alridex.veda.fragment.ExamRoutineFragment;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class RoutineAlbumNoteTest {

    private SchoolServer server;
    /**
     * The app's default preferences, where fetched answers are cached; tests poll these keys to
     * learn that a fetch has finished. The class routine key ends with the user name, while the
     * exam routine and gallery keys do not.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // A new server per test means a route changed by one test cannot leak into the next.
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routineShowsTheClassDaysAndTheClassesExams() {
        Routine routine = openRoutine(logIn("asha", "asha123", Dashboard.class));
        // openRoutine has already waited for the class routine fragment, so the container holds it
        // and its view is inflated.
        View classTab = routine.getSupportFragmentManager().findFragmentById(R.id.routineContainer).getView();
        assertEquals("Class: 5 - A", text(classTab, R.id.tvGradeSection));
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday"), days(routine));
        View maths = periods(classTab).getChildAt(0);
        assertEquals("Mathematics", text(maths, R.id.routineSubjectTV));
        assertEquals("10:00 AM - 10:45 AM", text(maths, R.id.routineTimeTV));
        assertEquals("Hari Adhikari", text(maths, R.id.routineTeacherTV));
        // Three periods on the first day; periods() waits until the page's RecyclerView has at
        // least one child before this count is read.
        assertEquals(3, periods(classTab).getAdapter().getItemCount());

        routine.findViewById(R.id.examRoutineTV).performClick();
        // The fragment swap after the click is asynchronous, so the test polls until the exam
        // fragment fills the container before it looks up its list.
        waitFor(() -> routine.getSupportFragmentManager().findFragmentById(R.id.routineContainer) instanceof ExamRoutineFragment);
        ListView exams = routine.findViewById(R.id.examRoutineList);
        assertEquals(1, exams.getAdapter().getCount()); // the class 6 unit test is left out
        // A null convertView makes the adapter build a fresh row, which can be read without laying
        // out the ListView.
        View exam = exams.getAdapter().getView(0, null, exams);
        assertEquals("First Terminal Examination", text(exam, R.id.examNameTV));
        assertEquals("Apr 12, 2026 - Apr 15, 2026", text(exam, R.id.examDatesTV));
        // Each paper line joins the subject, the date, a second date in parentheses, the time
        // span, the full marks and the pass marks.
        assertEquals("Mathematics: Apr 12, 2026 (2082-12-29), 10:00 AM - 1:00 PM, full marks 100, pass marks 40",
                ((TextView) ((ViewGroup) exam.findViewById(R.id.examPapersLL)).getChildAt(0)).getText().toString());
    }

    @Test
    public void routineOpenedAgainAfterALostAnswerShowsTheRoutine() throws Exception {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Intent open = openFromMenu(dashboard, "Routine");
        // The null answer is set before the screen launches, so the very first exam routine
        // request is the one lost.
        server.route("examRoutine", request -> null); // the exam routine's answer is lost
        Robolectric.buildActivity(Routine.class, open).setup();
        // Both conditions are needed: the class routine must be cached and the exam request must
        // have reached the server, so that the lost answer has been used up before the server is
        // replaced.
        waitFor(() -> prefs.contains("classRoutineResponseasha")
                && server.requests.stream().anyMatch(path -> path.contains("/examRoutine/")));
        server.stop();
        // The restarted server has its default routes again, so the second launch gets a normal
        // exam answer.
        server = TestSchool.start();
        // The same menu intent is reused, so this launch starts just as the first one did, only
        // now with cached class routine data.
        Routine again = Robolectric.buildActivity(Routine.class, open).setup().get();
        waitFor(() -> again.getSupportFragmentManager().findFragmentById(R.id.routineContainer) instanceof ClassRoutineFragment);
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday"), days(again));
    }

    @Test
    public void aFailedClassOrExamRoutineRequestStillClosesTheLoadingDialog() {
        Intent open = openFromMenu(logIn("asha", "asha123", Dashboard.class), "Routine");
        // Each pass fails one endpoint while the other still answers normally.
        for (String failed : Arrays.asList("classRoutine", "examRoutine")) {
            SchoolServer.Handler kept = server.handler(failed);
            server.route(failed, request -> null); // answered with an error
            Robolectric.buildActivity(Routine.class, open).setup();
            // The latest dialog just after setup is taken to be the screen's loading dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            // The saved handler is put back so that the next pass fails only its own endpoint.
            server.route(failed, kept);
        }
    }

    @Test
    public void routinesArrivingAfterTheScreenStoppedShowWhenItComesBack() {
        Intent open = openFromMenu(logIn("asha", "asha123", Dashboard.class), "Routine");
        CountDownLatch stopped = new CountDownLatch(1);
        SchoolServer.Handler exams = server.handler("examRoutine");
        // The exam handler blocks until the latch opens, which holds back the answer until the
        // screen has been stopped.
        server.route("examRoutine", request -> {
            try {
                stopped.await();
            } catch (InterruptedException e) {
                // An interruption is rethrown as IOException, the checked exception this handler
                // lambda is allowed to throw.
                throw new IOException(e);
            }
            return exams.handle(request);
        });
        ActivityController<Routine> controller = Robolectric.buildActivity(Routine.class, open).setup();
        controller.pause().stop().saveInstanceState(new Bundle()); // the user leaves the app
        // The latch opens only after stop and saveInstanceState, so the exam answer arrives while
        // the screen is in the background.
        stopped.countDown();
        // The test waits until both answers are cached, so everything has arrived before the
        // screen comes back.
        waitFor(() -> prefs.contains("examRoutineResponse") && prefs.contains("classRoutineResponseasha"));
        // Restart and resume, not a new launch: the stopped activity itself must show the routine
        // that reached it while it was away.
        Routine routine = controller.restart().resume().get();
        waitFor(() -> routine.getSupportFragmentManager().findFragmentById(R.id.routineContainer) instanceof ClassRoutineFragment);
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday"), days(routine));
    }

    @Test
    public void routineRecreatedAfterARotationShowsTheRoutineAgain() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        ActivityController<Routine> routine = Robolectric.buildActivity(Routine.class, openFromMenu(dashboard, "Routine")).setup();
        waitFor(() -> routine.get().getSupportFragmentManager().findFragmentById(R.id.routineContainer) instanceof ClassRoutineFragment);
        // recreate destroys the activity and builds a new one, so routine.get() returns a
        // different instance from here on.
        routine.recreate();
        // The recreated screen fills its day tabs again asynchronously, so the test polls for
        // three tabs before it compares them.
        waitFor(() -> days(routine.get()).size() == 3);
        assertEquals(Arrays.asList("Sunday", "Monday", "Tuesday"), days(routine.get()));
    }

    @Test
    public void albumShowsTheAlbumsAnAlbumItsPhotosAPhotoWithItsCaption() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        // Nothing has cached the gallery yet: the screen fetches it.
        Album album = Robolectric.buildActivity(Album.class, openFromMenu(dashboard, "Album")).setup().get();
        GridView albums = album.findViewById(R.id.gridView);
        // The adapter stays null until the gallery answer arrives, so both the null check and the
        // count of two are polled.
        waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 2);
        View sports = albums.getAdapter().getView(0, null, albums);
        assertEquals("Sports Day 2026", text(sports, R.id.albumNameTV));
        assertEquals("Feb 20, 2026 · 3 photos", text(sports, R.id.albumDetailTV));
        assertEquals("Science Exhibition", text(albums.getAdapter().getView(1, null, albums), R.id.albumNameTV));

        // A click on position 0 with no view opens the first album; the activity it starts is then
        // built from the recorded intent.
        albums.performItemClick(null, 0, 0);
        // Not made visible: GalleryImageAdapter's cells lay themselves out again on every pass.
        Gallery gallery = Robolectric.buildActivity(Gallery.class, shadowOf(album).getNextStartedActivity())
                .create().start().resume().get();
        GridView photos = gallery.findViewById(R.id.galleryGridView);
        // The gallery's items are thumbnail URLs built on the server's base URL, in the album's
        // photo order.
        assertEquals(Arrays.asList(server.baseUrl() + "/files/album_sports_thumb.png",
                server.baseUrl() + "/files/album_prizes_thumb.png", server.baseUrl() + "/files/album_cheer_thumb.png"),
                Arrays.asList(photos.getAdapter().getItem(0), photos.getAdapter().getItem(1), photos.getAdapter().getItem(2)));

        // The second photo is clicked, so the full-image pager must open at index 1.
        photos.performItemClick(null, 1, 1);
        FullImage full = Robolectric.buildActivity(FullImage.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        ViewPager pager = full.findViewById(R.id.fullImageViewPager);
        assertEquals(1, pager.getCurrentItem());
        List<String> captions = new ArrayList<>();
        // A ViewPager's children are only the pages it keeps around the current one, not in item
        // order, so the caption is looked for among all of them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            captions.add(text(pager.getChildAt(i), R.id.fullImageCaption));
        }
        assertTrue(captions.contains("Prize giving"));
    }

    @Test
    public void pullToRefreshShowsAnAlbumAddedSince() {
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Album album = Robolectric.buildActivity(Album.class, openFromMenu(dashboard, "Album")).setup().get();
        // Waiting for the cached gallery makes sure the first fetch is over before the server's
        // data changes.
        waitFor(() -> prefs.contains("galleryResponse"));
        // deepCopy leaves the second album untouched while the copy gets a new id, name and date
        // and is appended to the server's album list.
        JsonObject added = server.array("albums").get(1).getAsJsonObject().deepCopy();
        added.addProperty("album_id", "15");
        added.addProperty("name", "Tree Planting");
        added.addProperty("date", "2026-03-01");
        server.array("albums").add(added);

        // onRefresh is called directly, in place of a swipe gesture.
        album.onRefresh();
        GridView albums = album.findViewById(R.id.gridView);
        waitFor(() -> albums.getAdapter().getCount() == 3);
        // The new album was appended last on the server but shows at position 0, so the list does
        // not follow the server's order.
        assertEquals("Tree Planting", text(albums.getAdapter().getView(0, null, albums), R.id.albumNameTV));
        // The spinner must be off again once the refresh has finished.
        assertFalse(((SwipeRefreshLayout) album.findViewById(R.id.albumSwipeRefresh)).isRefreshing());
        // The refresh also leaves a cached timeline answer.
        assertTrue(prefs.contains("timelineResponse"));
    }

    @Test
    public void leaveNotesListTheStudentsNotesNewestFirst() {
        AbsentNote notes = openLeaveNotes("asha", "asha123");
        // Both the adapter and the two laid-out rows are polled, because the adapter is set only
        // when the notes answer arrives.
        waitFor(() -> rows(notes).getAdapter() != null && rows(notes).getChildCount() == 2);
        // The newest note comes first, with its start and end dates in one line.
        assertEquals("Family wedding", text(rows(notes).getChildAt(0), R.id.noteCauseTV));
        assertEquals("Feb 5, 2026 - Feb 7, 2026", text(rows(notes).getChildAt(0), R.id.noteDatesTV));
        assertEquals("Fever", text(rows(notes).getChildAt(1), R.id.noteCauseTV));
    }

    @Test
    public void aNoteSentFromAnEmptyListShowsAtOnceAndIsOnTheServer() {
        // This second student has no notes on the server, so the empty placeholder must appear.
        AbsentNote notes = openLeaveNotes("bikash", "bikash123");
        waitFor(() -> notes.findViewById(R.id.parentNoDataRL).getVisibility() == View.VISIBLE);
        assertEquals("No Leave Notes", text(notes.findViewById(R.id.no_data_placeholder), R.id.no_data_header));

        AlertDialog form = newNoteForm(notes);
        // Dates are chosen by spinner position: from position 1 to position 2.
        fill(form, "Sick", "Bikash has a cold.", 1, 2);
        form.findViewById(R.id.send).performClick();
        // After sending, the list replaces the placeholder and shows the new note without a reload
        // being polled for.
        waitFor(() -> notes.findViewById(R.id.absent_note_list).getVisibility() == View.VISIBLE
                && rows(notes).getChildCount() == 1);
        assertEquals("Sick", text(rows(notes).getChildAt(0), R.id.noteCauseTV));
        assertEquals(View.GONE, notes.findViewById(R.id.parentNoDataRL).getVisibility());
        // The note just sent is the last entry in the server's leave_notes array; its user id and
        // detail show what the app posted.
        JsonElement stored = server.array("leave_notes").get(server.array("leave_notes").size() - 1);
        assertEquals("502", stored.getAsJsonObject().get("user_id").getAsString());
        assertEquals("Bikash has a cold.", stored.getAsJsonObject().get("detail").getAsString());
    }

    @Test
    public void aDateLeftUnselectedOrAFieldLeftEmptyIsRefusedAndNothingIsSent() {
        AbsentNote notes = openLeaveNotes("asha", "asha123");
        AlertDialog form = newNoteForm(notes);
        // The to-date spinner is left at position 0, which the test treats as no date chosen.
        fill(form, "Fever", "Still unwell.", 1, 0);
        form.findViewById(R.id.send).performClick();
        assertRefused(form);

        // Both dates are set this time, but the cause is empty.
        fill(form, "", "Still unwell.", 1, 1);
        form.findViewById(R.id.send).performClick();
        assertRefused(form);
        // No request path ending in the send endpoint was ever recorded, so neither refusal
        // reached the server.
        assertTrue(server.requests.stream().noneMatch(path -> path.endsWith("/sendLeaveNote")));
    }

    private static Routine openRoutine(Dashboard dashboard) {
        Routine routine = Robolectric.buildActivity(Routine.class, openFromMenu(dashboard, "Routine")).setup().get();
        // The class routine fragment is the first one to fill the container, so callers receive a
        // screen that is ready to read.
        waitFor(() -> routine.getSupportFragmentManager().findFragmentById(R.id.routineContainer) instanceof ClassRoutineFragment);
        return routine;
    }

    private static List<String> days(Routine routine) {
        // The day tabs belong to the class routine view, which is inflated later, so the lookup is
        // polled until it returns a view.
        waitFor(() -> routine.findViewById(R.id.classRoutineTab) != null);
        TabLayout tabs = routine.findViewById(R.id.classRoutineTab);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            days.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return days;
    }

    /** The first day's periods. */
    private static RecyclerView periods(View classTab) {
        ViewPager pager = classTab.findViewById(R.id.classRoutineViewPager);
        // instantiateItem returns the fragment for page 0, creating it if the pager has not done
        // so yet.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // The page's root view is its RecyclerView; the test polls until at least one period row
        // has been laid out.
        waitFor(() -> page.getView() != null && ((RecyclerView) page.getView()).getChildCount() > 0);
        return (RecyclerView) page.getView();
    }

    private static AbsentNote openLeaveNotes(String user, String password) {
        Dashboard dashboard = logIn(user, password, Dashboard.class);
        // Each call logs in as the given user, so the leave-note screen opens for that student.
        return Robolectric.buildActivity(AbsentNote.class, openFromMenu(dashboard, "Leave notes")).setup().get();
    }

    private static AlertDialog newNoteForm(AbsentNote notes) {
        // The form opens from the options menu item with this id, and it is then the newest
        // dialog.
        shadowOf(notes).clickMenuItem(R.id.newAppreciation);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Text is set before the spinner positions; the dialog's own send click does the checking.
     */
    private static void fill(AlertDialog form, String cause, String detail, int from, int to) {
        ((EditText) form.findViewById(R.id.cause)).setText(cause);
        ((EditText) form.findViewById(R.id.details)).setText(detail);
        ((Spinner) form.findViewById(R.id.from_date)).setSelection(from);
        ((Spinner) form.findViewById(R.id.to_date)).setSelection(to);
    }

    private static void assertRefused(AlertDialog form) {
        // After a refused send the newest dialog must be an alert separate from the form, carrying
        // the refusal message.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert != form);
        assertEquals("Write the cause and the detail, and choose both dates.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert is dismissed, but the form stays open so that the next fill reuses it.
        alert.dismiss();
    }

    private static RecyclerView rows(AbsentNote notes) {
        return notes.findViewById(R.id.absent_note_list);
    }

    /**
     * Throws ClassCastException if the id finds a view that is not a TextView, and
     * NullPointerException if it finds nothing.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
