/*
 * Drives the reading materials, downloads and push-routing screens under Robolectric against a
 * local SchoolServer, logging in as the same student before each test. The notes list loads in
 * pages. The helpers wait on the server's count of answered readingMaterials requests rather than
 * on the UI, then pause so the answer can reach the list before rows are read. Rows are read by
 * binding each adapter position into a fresh holder, so reads never depend on scrolling.
 * scrollToEnd does real scrolling at phone height to ask for the next page. Some tests replace
 * server routes to delay or empty answers, then check what the screens do with them.
 */
package com.alridex.veda;

import static com.alridex.veda.AssignmentTest.texts;
import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.activities.AssetsDetails;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.Downloads;
import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.assignments.AssignmentSubmitActivity;
import com.alridex.veda.notes.NotesActivity;
import com.alridex.xavier_godawari.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /** The list's height on a phone, which a page of reading materials overflows. */
    private static final int SCREEN = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
    private SchoolServer server;
    /**
     * The dashboard logged in during setUp is the starting point for every screen opened from the
     * menu.
     */
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
        dashboard = logIn("asha", "asha123", Dashboard.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readingMaterialsListNewestFirstAndTheEndOfTheListLoadsTheNextPage() {
        NotesActivity notes = openNotes();
        // The first page holds four materials, newest first.
        assertEquals(List.of("Mar 4, 2026", "Mar 3, 2026", "Mar 1, 2026", "Feb 25, 2026"), dates(notes));
        // Request 3 is the next page, because openNotes already waited for two answers: the first
        // page and the spinner's All reload.
        scrollToEnd(notes, 3);
        waitFor(() -> dates(notes).size() == 7);
        assertEquals(List.of("Mar 4, 2026", "Mar 3, 2026", "Mar 1, 2026", "Feb 25, 2026", "Feb 20, 2026",
                "Feb 14, 2026", "Feb 10, 2026"), dates(notes));
        scrollToEnd(notes, 4); // the server has no more
        // The fourth answer adds nothing, so the adapter still holds seven items.
        assertEquals(7, ((RecyclerView) notes.findViewById(R.id.rv_noteslist)).getAdapter().getItemCount());
    }

    @Test
    public void eachMaterialShowsOnceWhenTheSubjectsArriveBeforeTheFirstPage() {
        // The first page is answered only after the spinner's own "All" load has been sent.
        SchoolServer.Handler page = server.handler("readingMaterials");
        // The replacement route holds back its answer until the server has seen two
        // readingMaterials requests, trying at most 100 times. It then returns what the original
        // handler gives.
        server.route("readingMaterials", request -> {
            try {
                for (int i = 0; i < 100 && requests("readingMaterials") < 2; i++) {
                    server.wait(50);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return page.handle(request);
        });
        NotesActivity notes = openNotes();
        // With both loads answered, each material must appear once, not once per load.
        assertEquals(1, Collections.frequency(rows(notes), "Photosynthesis"));
        scrollToEnd(notes, 3);
        waitFor(() -> dates(notes).size() == 7);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void whenTheFirstPageFitsOnTheScreenTheNextPageLoads() {
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, openFromMenu(dashboard, "Reading materials")).setup().get();
        waitFor(() -> dates(notes).size() == 7);
    }

    @Test
    public void theSubjectFilterShowsOnlyThatSubjectsMaterials() {
        NotesActivity notes = openNotes();
        Spinner subjects = notes.findViewById(R.id.subjectSpinner);
        // Position 3 of the subject spinner is Science; the assertion checks this before selecting
        // it.
        assertEquals("Science", subjects.getItemAtPosition(3));
        subjects.setSelection(3);
        texts(subjects);
        // Only the three Science materials remain, still newest first.
        waitFor(() -> dates(notes).equals(List.of("Mar 4, 2026", "Feb 25, 2026", "Feb 10, 2026")));
        List<String> shown = rows(notes);
        assertTrue(shown.containsAll(List.of("Photosynthesis", "Food chains", "The water cycle")));
        assertFalse(shown.contains("Fractions"));
    }

    @Test
    public void aSubjectWithNoMaterialsLeftShowsNoRowsButThePlaceholder() {
        NotesActivity notes = openNotes();
        // The Science materials are removed after the first page has loaded, so the filter request
        // finds none.
        server.array("reading_materials").asList().removeIf(item -> item.getAsJsonObject().get("subject").getAsString().equals("Science"));
        Spinner subjects = notes.findViewById(R.id.subjectSpinner);
        subjects.setSelection(3);
        texts(subjects);
        // The third answer is the filter request, and the pause lets it reach the screen before
        // the placeholder is checked.
        waitFor(() -> answered("readingMaterials") >= 3);
        sleep(300);
        waitFor(() -> notes.findViewById(R.id.no_data_placeholder).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) notes.findViewById(R.id.rv_noteslist)).getChildCount()); // no row left on screen
    }

    @Test
    public void aMaterialOpensAsNotesAndItsDownloadedFilesOpenFromTheDownloadedTab() throws Exception {
        NotesActivity notes = openNotes();
        ArrayList<View> found = new ArrayList<>();
        texts(notes.findViewById(R.id.rv_noteslist), SCREEN);
        notes.findViewById(R.id.rv_noteslist).findViewsWithText(found, "Photosynthesis", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Intent open = nextStarted(notes);
        assertEquals("notes", open.getStringExtra("type"));
        AssignmentSubmitActivity detail = Robolectric.buildActivity(AssignmentSubmitActivity.class, open).setup().get();
        // When opened with type "notes", the detail screen hides the submit button.
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        shadowOf(detail).clickMenuItem(R.id.itDownload);
        waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) notes.findViewById(R.id.vpNotes)).setCurrentItem(1);
        RecyclerView downloaded = notes.findViewById(R.id.rvDownloadAssignments);
        assertEquals(List.of("Photosynthesis", "Science", "Notes", "Picture"), texts(downloaded, SCREEN));
        RecyclerView files = downloaded.getChildAt(0).findViewById(R.id.assignmentListRV);
        files.getChildAt(0).findViewById(R.id.container).performClick();
        Intent pdf = shadowOf(notes).getNextStartedActivity();
        assertEquals(ViewPdf_Offline.class.getName(), pdf.getComponent().getClassName());
        // The file handed to the offline PDF viewer must hold the same bytes as the server's copy,
        // which shows the download saved it whole.
        assertArrayEquals(Files.readAllBytes(SchoolServer.HOME.resolve("files/worksheet.pdf")),
                Files.readAllBytes(new File(pdf.getStringExtra("pdfPath")).toPath()));
        files.getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals(FullImage_Single.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsListsTheAssetCategoriesAndACategoryItsFiles() {
        Downloads downloads = openDownloads();
        GridView categories = downloads.findViewById(R.id.assetsGridView);
        assertEquals(List.of("Forms", "2 files", "Calendars", "1 files"), texts(categories, SCREEN));
        // performItemClick with a null view at position 0 opens the first category, Forms.
        categories.performItemClick(null, 0, 0);
        AssetsDetails forms = Robolectric.buildActivity(AssetsDetails.class, nextStarted(downloads)).setup().get();
        assertEquals(List.of("Forms", "Leave form", "Download", "School map", "Download"), texts(forms.findViewById(android.R.id.content), SCREEN));
    }

    @Test
    public void downloadsLeftBeforeAnEmptyCatalogueArrivesOnlyCacheIt() {
        // The route waits, then answers with an empty catalogue. That answer arrives after the
        // screen below has already been destroyed.
        server.route("downloadAssets", request -> {
            try {
                server.wait(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return "[]";
        });
        Robolectric.buildActivity(Downloads.class, openFromMenu(dashboard, "Downloads")).setup().pause().stop().destroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dashboard);
        // The late answer is still stored in preferences, which is all the test expects it to do.
        waitFor(() -> "[]".equals(prefs.getString("assetsToDownload", null)));
    }

    @Test
    public void aDownloadedAssetShowsInTheDownloadedTabOpensAndCanBeDeleted() {
        Downloads downloads = openDownloads();
        GridView categories = downloads.findViewById(R.id.assetsGridView);
        categories.performItemClick(null, 0, 0);
        AssetsDetails forms = Robolectric.buildActivity(AssetsDetails.class, nextStarted(downloads)).setup().get();
        ListView files = forms.findViewById(R.id.assetsDetailList);
        // Downloads the first file of the Forms category.
        files.performItemClick(null, 0, 0);
        waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh Downloads screen picks up the saved file in its downloaded tab.
        Downloads again = openDownloads();
        ((ViewPager) again.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        ListView downloaded = again.findViewById(R.id.downloadedAssetsGridView);
        assertEquals(List.of("Leave form", "Delete"), texts(downloaded, SCREEN));
        downloaded.performItemClick(null, 0, 0);
        Intent pdf = shadowOf(again).getNextStartedActivity();
        assertEquals(ViewPdf_Offline.class.getName(), pdf.getComponent().getClassName());
        File saved = new File(pdf.getStringExtra("pdfPath"));
        assertTrue(saved.isFile());

        downloaded.getChildAt(0).findViewById(R.id.tvAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloaded.getAdapter().isEmpty());
        assertEquals(List.of(), texts(downloaded, SCREEN));
        assertFalse(saved.exists());
    }

    @Test
    public void aReadingMaterialPushOpensTheReadingMaterials() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dashboard);
        prefs.edit().putBoolean("newPushNotification", true).putString("pushNotificationUser", "asha")
                .putString("directActivityTo", "reading_material").apply();
        Dashboard pushed = Robolectric.buildActivity(Dashboard.class).setup().get();
        List<String> started = new ArrayList<>();
        // Every started activity is drained, because the dashboard may start more than one. Only
        // the presence of the reading materials screen is checked.
        for (Intent next; (next = shadowOf(pushed).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(NotesActivity.class.getName()));
    }

    /**
     * Menu → Reading materials, once its first page and the spinner's reload have arrived.
     */
    private NotesActivity openNotes() {
        NotesActivity notes = Robolectric.buildActivity(NotesActivity.class, openFromMenu(dashboard, "Reading materials")).setup().get();
        // Two answers are the first page and the spinner's All reload. The pause lets the second
        // answer reach the list before the four rows are read.
        waitFor(() -> answered("readingMaterials") >= 2);
        sleep(300);
        waitFor(() -> dates(notes).size() == 4);
        return notes;
    }

    private Downloads openDownloads() {
        Downloads downloads = Robolectric.buildActivity(Downloads.class, openFromMenu(dashboard, "Downloads")).setup().get();
        // At least one grid cell means the catalogue has arrived.
        waitFor(() -> ((GridView) downloads.findViewById(R.id.assetsGridView)).getCount() > 0);
        return downloads;
    }

    /** Scrolls the list to its last row and waits for the page request that follows (the n-th). */
    private void scrollToEnd(NotesActivity notes, int request) {
        RecyclerView list = notes.findViewById(R.id.rv_noteslist);
        // texts is called with the phone-height SCREEN spec before and after the jump, so the list
        // is laid out around the scroll.
        texts(list, SCREEN);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        texts(list, SCREEN);
        // request is the total of answered readingMaterials calls to wait for, for example 3 after
        // openNotes' two. The pause lets that answer reach the adapter.
        waitFor(() -> answered("readingMaterials") >= request);
        sleep(300);
        waitFor(() -> true);
        // Going back to the top leaves the list where the next read or scroll expects it.
        list.scrollToPosition(0);
        texts(list, SCREEN);
    }

    /** The date of every row of the list, as the list shows it. */
    private List<String> dates(NotesActivity notes) {
        List<String> dates = new ArrayList<>();
        for (String text : rows(notes)) {
            // Keeps only texts shaped as a three-letter word, a day number, a comma and a
            // four-digit year, so titles and subjects are dropped.
            if (text.matches("\\w{3} \\d+, \\d{4}")) {
                dates.add(text);
            }
        }
        return dates;
    }

    /** The texts of every row of the list (each bound and laid out apart, so nothing scrolls). */
    private List<String> rows(NotesActivity notes) {
        RecyclerView list = notes.findViewById(R.id.rv_noteslist);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own new holder of view type 0 and is bound directly. Every
            // item is read whatever the list's scroll position or height.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            texts.addAll(texts(row.itemView));
        }
        return texts;
    }

    private long answered(String name) {
        // The server's answered list is read while holding its lock, the same way requests is read
        // below.
        synchronized (server.answered) {
            return server.answered.stream().filter(path -> path.endsWith("/" + name)).count();
        }
    }

    private long requests(String name) {
        synchronized (server.requests) {
            return server.requests.stream().filter(path -> path.endsWith("/" + name)).count();
        }
    }

    private static void sleep(long millis) {
        try {
            // An interrupt fails the test as an AssertionError instead of being swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
