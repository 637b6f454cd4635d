/*
 * Runs the appreciation and suggestion screens end to end under Robolectric, against a
 * SchoolServer that each test starts fresh and stops afterwards. Every test logs in as asha, opens
 * a screen from the dashboard menu and waits for its list to reach an expected row count. It then
 * reads row texts, taps rows or the new-entry menu, and checks both what the screens show and what
 * the server stored in its complaints array. The helpers lay each list out before reading it,
 * because rows are bound only on layout.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.Appreciation;
import com.alridex.veda.activities.Complain;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.FullImage;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppreciationTest {

    /**
     * A new server for every test, so records added by one test never reach the next.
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
    public void appreciationsListTheSeedAndOneOpensWithItsReplies() {
        Appreciation appreciation = open("Appreciation", Appreciation.class);
        // Two rows is the count before any entry is added; the list must reach it before rows can
        // be read.
        RecyclerView list = listOf(appreciation, 2);
        assertEquals("Great sports day", text(list, 0, R.id.tvComplaintTitle));
        assertEquals("Thank you for the science fair", text(list, 1, R.id.tvComplaintTitle));
        assertEquals("Asha Shrestha, Feb 10, 2026", text(list, 1, R.id.tvComplaintFrom));
        assertEquals("Replies: 2", text(list, 1, R.id.tvReplyCount));

        // Row 1 is the science-fair entry whose reply count the list shows as 2; opening it should
        // show that message plus those two replies.
        row(list, 1).performClick();
        Complain thread = Robolectric.buildActivity(Complain.class, nextStarted(appreciation)).setup().get();
        // Three rows: the original message at 0, then the two replies. Row 1 shows who replied,
        // and row 2 shows the reply text and its short date.
        RecyclerView replies = listOf(thread, 3);
        assertEquals("The science fair was very well organised.", text(replies, 0, R.id.message));
        assertEquals("Principal", text(replies, 1, R.id.added_by));
        assertEquals("Glad you enjoyed it.", text(replies, 2, R.id.replyMessage));
        assertEquals("12 Feb", text(replies, 2, R.id.date));
    }

    @Test
    public void newAppreciationIsSentStoredAndListed() {
        Appreciation appreciation = open("Appreciation", Appreciation.class);
        listOf(appreciation, 2);
        // Waiting for the two seed rows first means the refreshed list can be told apart by its
        // third row.
        AlertDialog form = newEntryForm(appreciation);
        ((EditText) form.findViewById(R.id.txt_title)).setText("Kind bus driver");
        ((EditText) form.findViewById(R.id.txt_description)).setText("He always waits for us.");
        // The submit tap runs through a progress dialog; the positive button of the answer dialog
        // that follows closes the flow, and the form must be gone afterwards.
        send(form.findViewById(R.id.btn_submit)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new entry appears at position 0, so the list is newest first.
        RecyclerView list = listOf(appreciation, 3);
        assertEquals("Kind bus driver", text(list, 0, R.id.tvComplaintTitle));
        assertEquals("Replies: 0", text(list, 0, R.id.tvReplyCount));
        assertFalse(form.isShowing());
        // The server appends new records, so the last element of complaints is the one just sent;
        // it carries the feedback type and the logged-in user's id.
        JsonObject stored = last(server.array("complaints"));
        assertEquals("feedback", stored.get("type").getAsString());
        assertEquals("501", stored.get("user_id").getAsString());
    }

    @Test
    public void emptyMessageShowsTheAlertAndSubmitWorksAgain() {
        Appreciation appreciation = open("Appreciation", Appreciation.class);
        AlertDialog form = newEntryForm(appreciation);
        View submit = form.findViewById(R.id.btn_submit);
        // Nothing has been typed, so this tap must show the alert instead of sending.
        submit.performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Write a title and a message.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Submit stays enabled after the alert, so a second try is possible without reopening the
        // form.
        assertTrue(submit.isEnabled());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) form.findViewById(R.id.txt_description)).setText("Thanks for the trip.");
        send(submit);
        // A message alone is enough for this form: one record is added and its title is stored
        // empty.
        assertEquals(6, server.array("complaints").size());
        assertEquals("", last(server.array("complaints")).get("title").getAsString());
    }

    @Test
    public void offlineTheLastListIsShownFromTheCache() {
        Appreciation online = open("Appreciation", Appreciation.class);
        listOf(online, 2);
        // With no active network the screen has to take its list from the cache that the online
        // run above filled.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The number of list requests so far; it must not grow while the offline screen opens.
        long served = apiRequests();
        Appreciation offline = Robolectric.buildActivity(Appreciation.class).setup().get();
        // Read right after setup with no waiting, so the cached rows must already be bound when
        // the activity is created.
        assertEquals(2, ((RecyclerView) offline.findViewById(R.id.rvAppreciation)).getAdapter().getItemCount());
        assertEquals(served, apiRequests());
    }

    @Test
    public void suggestionsListAndOneOpensWithItsRepliesAndImages() {
        // Suggestions open the Complain screen with the same list id, so listOf works for both
        // screens.
        Complain complain = open("Suggestions", Complain.class);
        RecyclerView list = listOf(complain, 2);
        assertEquals("Longer library hours", text(list, 0, R.id.tvComplaintTitle));
        assertEquals("Water cooler", text(list, 1, R.id.tvComplaintTitle));

        row(list, 0).performClick();
        Complain thread = Robolectric.buildActivity(Complain.class, nextStarted(complain)).setup().get();
        RecyclerView replies = listOf(thread, 2);
        assertEquals("From next month it opens until 5 pm.", text(replies, 1, R.id.replyMessage));
        // Row 0 of the thread is the original message, and it carries an image.
        View image = row(replies, 0).findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent full = shadowOf(thread).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), full.getComponent().getClassName());
        // The image path is made absolute with the server's base URL, and the caption list is kept
        // in the same order as the path list.
        assertEquals(server.baseUrl() + "/files/suggestion.png",
                ((List<?>) full.getSerializableExtra("imagePathList")).get(0));
        assertEquals("The library at 4 pm", ((List<?>) full.getSerializableExtra("imageCaptionList")).get(0));
    }

    @Test
    public void newSuggestionNeedsTitleAndMessageThenIsStoredAndListed() {
        Complain complain = open("Suggestions", Complain.class);
        listOf(complain, 2);
        AlertDialog form = newEntryForm(complain);
        ((EditText) form.findViewById(R.id.txt_description)).setText("More swings, please.");
        // With only a message typed, this form answers with a toast, unlike the appreciation
        // form's alert dialog.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Write a title and a message.", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.txt_title)).setText("Playground");
        form.findViewById(R.id.btn_submit).performClick();
        // No progress wait is needed here; waiting for the third row covers the round trip to the
        // server.
        RecyclerView list = listOf(complain, 3);
        assertEquals("Playground", text(list, 0, R.id.tvComplaintTitle));
        assertEquals("Your suggestion has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("suggestion", last(server.array("complaints")).get("type").getAsString());
    }

    private static <T extends Activity> T open(String row, Class<T> screen) {
        // Each screen is reached the way a user reaches it: log in, then tap the named dashboard
        // menu row.
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        return Robolectric.buildActivity(screen, openFromMenu(dashboard, row)).setup().get();
    }

    private static RecyclerView listOf(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.rvAppreciation);
        // Polls until the adapter is set and holds exactly this many rows, so a list that keeps
        // growing beyond the number does not pass.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static AlertDialog newEntryForm(Activity activity) {
        // The menu item opens the new-entry form as the newest dialog.
        shadowOf(activity).clickMenuItem(R.id.newAppreciation);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps Submit and waits for the server's answer; returns the dialog that shows it. */
    private static AlertDialog send(View submit) {
        submit.performClick();
        // The dialog shown right after the tap is taken as the progress dialog; once it closes,
        // the newest dialog is the server's answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds view holders only when it is laid out; without this,
        // findViewHolderForAdapterPosition returns null. A 4000-pixel height leaves room for every
        // row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static JsonObject last(JsonArray array) {
        // Throws on an empty array, so the caller must expect at least one record.
        return array.get(array.size() - 1).getAsJsonObject();
    }

    /** Requests for the list. */
    private long apiRequests() {
        // The server adds to this list from its own threads, so the list is locked while the
        // matching paths are counted.
        synchronized (server.requests) {
            return server.requests.stream().filter(path -> path.endsWith("/complainList")).count();
        }
    }
}
