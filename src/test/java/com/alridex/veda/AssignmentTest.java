/*
 * Runs the assignment screens end to end under Robolectric, against a fresh SchoolServer with asha
 * logged in before each test. The tests cover the list grouped by date with its reminder alarms,
 * the detail screen, downloads and the downloaded tab, and submitting picked or camera images with
 * captions and a typed answer. They also cover editing files after submission, hiding Submit by
 * deadline, opening from a push, and the home cards. Images are fed in the way another app returns
 * them: picker activities are started from the recorded intents and given content URIs from the
 * app's FileProvider. The texts helper lays out a view tree and collects its visible non-empty
 * texts, and most checks compare against that list.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.assignments.AssignmentActivity;
import com.alridex.veda.assignments.AssignmentSubmitActivity;
import com.alridex.veda.fragment.Home;
import com.alridex.veda.services.AssignmentReminderService;
import com.alridex.xavier_godawari.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sangcomz.fishbun.PickerActivity;

import net.alhazmy13.mediapicker.Image.ImageActivity;
import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    /**
     * The application context shared by the screens; its default preferences are where the app
     * keeps reminder sets and downloaded assignments.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private SchoolServer server;
    /**
     * The logged-in dashboard from which every screen in these tests is opened.
     */
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first test's app in a static cache; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so reflection is needed, and it must be cleared
        // before the first content URI of the test is built.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = TestSchool.start();
        // Logging in once here lets every test start from the menu.
        dashboard = logIn("asha", "asha123", Dashboard.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void menuListsTheStudentsAssignmentsByDateAndSchedulesTheirReminders() {
        List<String> list = texts(openList().findViewById(R.id.rvAssignments));
        // Only strings shaped like "Mar 2, 2026" pass the filter, so this checks that the date
        // headings come newest first: Mar 2, then Feb 20, then Feb 15.
        assertEquals(List.of("Mar 2, 2026", "Feb 20, 2026", "Feb 15, 2026"),
                list.stream().filter(text -> text.matches("\\w{3} \\d+, \\d{4}")).collect(Collectors.toList()));
        assertTrue(list.containsAll(List.of("Plant cells", "Book report", "Approved", "Poster", "Submitted",
                "Deadline: Jun 30, 2099 05:00 PM")));
        // Magnets must not be listed, so the list holds only what the server returns for this
        // student.
        assertFalse(list.contains("Magnets"));
        // Only Plant cells is still to be submitted before its deadline: a day and an hour before.
        assertEquals(Set.of(31, 311), reminderCodes());
        // The preference set for this key holds the same code as the day-before alarm.
        assertEquals(Set.of("31"), prefs.getStringSet("assignment1001", null));
    }

    @Test
    public void anAssignmentOpensWithItsDetailAndTheTeachersFiles() {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        List<String> shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(List.of("Science", "Plant cells", "Deadline: Jun 30, 2099 05:00 PM",
                "Draw a plant cell and label its parts.", "Cell diagram", "Worksheet", "Not-Submitted", "Submit")));
        // The deadline is Jun 30, 2099, so the crossed-deadline message stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.deadlineCrossedMessageView).getVisibility());
    }

    @Test
    public void downloadingSavesTheTeachersFilesWholeAndTheDownloadedTabOpensThem() throws Exception {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        // The download action fetches every teacher file of the assignment and records it in
        // preferences, keyed by the username.
        shadowOf(detail).clickMenuItem(R.id.itDownload);
        waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        String saved = prefs.getString("downloadedAssignmentsasha", "");
        for (String name : new String[]{"cell.png", "worksheet.pdf"}) {
            // The greedy leading pattern picks the localPath that ends in this name. For cell.png
            // the pattern becomes .*"localPath":"([^"]*cell\.png)".* and $1 keeps only the path.
            // With no match, replaceAll returns the whole string, and reading it as a file fails.
            String path = saved.replaceAll(".*\"localPath\":\"([^\"]*" + name.replace(".", "\\.") + ")\".*", "$1");
            // A byte-for-byte comparison with the server's copy proves the file was saved whole.
            assertArrayEquals(Files.readAllBytes(SchoolServer.HOME.resolve("files/" + name)), Files.readAllBytes(new File(path).toPath()));
        }

        AssignmentActivity list = openList();
        ((ViewPager) list.findViewById(R.id.vpAssignments)).setCurrentItem(1);
        RecyclerView downloaded = list.findViewById(R.id.rvDownloadAssignments);
        assertEquals(List.of("Plant cells", "Science", "Cell diagram", "Worksheet"), texts(downloaded));
        // Each downloaded row holds its own list of files; item 1 is the worksheet.
        RecyclerView files = downloaded.getChildAt(0).findViewById(R.id.assignmentListRV);
        files.getChildAt(1).findViewById(R.id.container).performClick();
        // A downloaded PDF opens in the offline viewer through a local path, whose bytes must
        // match the server file.
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewPdf_Offline.class.getName(), pdf.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(SchoolServer.HOME.resolve("files/worksheet.pdf")),
                Files.readAllBytes(new File(pdf.getStringExtra("pdfPath")).toPath()));
    }

    @Test
    public void aTeachersFileThatCannotBeDownloadedShowsTheFailure() {
        AssignmentSubmitActivity detail = open("Book report").get();
        shadowOf(detail).clickMenuItem(R.id.itDownload);
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download stores nothing, so the preference key is never created.
        assertFalse(prefs.contains("downloadedAssignmentsasha"));
    }

    @Test
    public void pickedImagesWithCaptionsAndAnAnswerAreSubmittedAndShownOnReopening() throws Exception {
        ActivityController<AssignmentSubmitActivity> controller = open("Plant cells");
        AssignmentSubmitActivity detail = controller.get();
        pickImages(detail, "cell.png", "answer.png");
        // Position 0 of the file tiles is the Add File tile, so the two picked images sit at 1 and
        // 2.
        caption(detail, 1, "Leaf cell");
        caption(detail, 2, "Labels");
        ((EditText) detail.findViewById(R.id.etDescription)).setText("The wall, the nucleus and the chloroplasts.");
        detail.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result dialog is the first dialog with a title_text view, so the wait ends only when
        // the server has answered.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        assertEquals("Your assignment has been submitted.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
        // Once the work is submitted, its reminder alarms are cancelled and its code leaves the
        // stored set.
        assertTrue(reminderCodes().isEmpty());
        assertFalse(prefs.getStringSet("assignment1001", Set.of()).contains("31"));

        // Index 2 is the first submission after the two already on the server.
        JsonObject stored = server.array("assignment_submissions").get(2).getAsJsonObject();
        String url = stored.getAsJsonArray("files").get(1).getAsJsonObject().get("file").getAsString();
        // The stored URL names the server by its configured address; it is swapped for this run's
        // base URL so the upload can be fetched back.
        try (InputStream in = new URL(url.replace(SchoolServer.SERVER, server.baseUrl())).openStream()) {
            assertArrayEquals(Files.readAllBytes(SchoolServer.HOME.resolve("files/answer.png")), in.readAllBytes());
        }
        // The screen is fully destroyed so that the reopened one must load description, status and
        // captions from the server.
        controller.pause().stop().destroy();
        AssignmentSubmitActivity reopened = open("Plant cells").get();
        assertEquals("The wall, the nucleus and the chloroplasts.", ((EditText) reopened.findViewById(R.id.etDescription)).getText().toString());
        assertTrue(texts(reopened.findViewById(android.R.id.content)).containsAll(List.of("Submitted", "Leaf cell", "Labels")));
    }

    /** Native graphics, since the legacy shadows decode any file as a picture and a device does not. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedJpgThatIsNoImageIsSubmittedAsItIs() throws Exception {
        // Written before picking, so contentUri finds the file and does not copy a seed over it.
        File scan = new File(context.getCacheDir(), "gallery/scan.jpg");
        scan.getParentFile().mkdirs();
        Files.write(scan.toPath(), "not a picture".getBytes());
        AssignmentSubmitActivity detail = open("Plant cells").get();
        pickImages(detail, "scan.jpg");
        detail.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        String url = server.array("assignment_submissions").get(2).getAsJsonObject().getAsJsonArray("files")
                .get(0).getAsJsonObject().get("file").getAsString();
        try (InputStream in = new URL(url.replace(SchoolServer.SERVER, server.baseUrl())).openStream()) {
            // The upload arrives byte for byte as it was picked, even though it cannot be decoded
            // as an image.
            assertEquals("not a picture", new String(in.readAllBytes()));
        }
    }

    @Test
    public void aPhotoFromTheCameraChoiceJoinsTheFiles() throws Exception {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        RecyclerView files = detail.findViewById(R.id.recycler_view_new_style);
        // Laying out the tiles first is what creates the Add File child tapped next.
        texts(files);
        files.getChildAt(0).findViewById(R.id.cardViewContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCamera).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(detail).getNextStartedActivityForResult();
        // The camera choice goes through the ImagePicker library with its own request code.
        assertEquals(ImagePicker.IMAGE_PICKER_REQUEST_CODE, toPicker.requestCode);
        ImageActivity picker = Robolectric.buildActivity(ImageActivity.class, toPicker.intent).setup().get();
        // The picker starts the system camera; its result is given to the picker, and the picker's
        // own result is then handed back to the detail screen.
        Intent system = shadowOf(picker).getNextStartedActivity();
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(contentUri("cell.png")));
        shadowOf(detail).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One new tile appears with the placeholder caption, and its caption starts as an empty
        // string.
        assertEquals(List.of("Add File", "Caption"), texts(files));
        assertEquals(List.of(""), detail.captionList);
    }

    @Test
    public void deletingOneSubmittedFileAndRecaptioningAnotherShowAfterReopening() {
        ActivityController<AssignmentSubmitActivity> controller = open("Poster");
        AssignmentSubmitActivity detail = controller.get();
        RecyclerView files = detail.findViewById(R.id.recycler_view_new_style);
        texts(files);
        // Poster is already submitted, so deleting a tile asks for confirmation and removes the
        // file on the server.
        files.getChildAt(1).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "File deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // After the deletion, the remaining file is at position 1.
        caption(detail, 1, "Whole poster");
        waitFor(() -> "Caption updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Whole poster"), detail.captionList);

        controller.pause().stop().destroy();
        List<String> reopened = texts(open("Poster").get().findViewById(R.id.recycler_view_new_style));
        // Only the remaining file with its new caption comes back after reopening, so both changes
        // were stored on the server.
        assertEquals(List.of("Add File", "Whole poster", "Caption"), reopened);
    }

    @Test
    public void submitIsHiddenPastTheDeadlineAndWhenNoSubmissionIsNeeded() {
        AssignmentSubmitActivity late = open("Book report").get();
        // Book report's deadline (Jan 10, 2020) has passed: the message shows and Submit is
        // hidden.
        assertEquals(View.VISIBLE, late.findViewById(R.id.deadlineCrossedMessageView).getVisibility());
        assertEquals(View.GONE, late.findViewById(R.id.submit).getVisibility());

        AssignmentSubmitActivity noSubmission = open("Times tables").get();
        // Times tables needs no submission, so Submit is hidden without any deadline message.
        assertEquals(View.GONE, noSubmission.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, noSubmission.findViewById(R.id.deadlineCrossedMessageView).getVisibility());
    }

    @Test
    public void aDeadlineGivenAsADateStaysOpenAllThatDay() {
        // The server record is changed before the screen opens, because the detail is loaded from
        // it. A bare date such as 2026-03-02 must count as open until that day ends.
        server.array("assignments").get(1).getAsJsonObject().addProperty("deadline", LocalDate.now().toString());
        AssignmentSubmitActivity detail = open("Book report").get();
        assertEquals(View.GONE, detail.findViewById(R.id.deadlineCrossedMessageView).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void filesChangedRightAfterTheFirstSubmissionChangeOnTheServer() throws Exception {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        pickImages(detail, "cell.png", "answer.png");
        detail.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        // These edits come after the first submission, so each is sent to the server at once
        // rather than kept for a later submit.
        caption(detail, 1, "Leaf cell");
        waitFor(() -> "Caption updated.".equals(ShadowToast.getTextOfLatestToast()));
        ((RecyclerView) detail.findViewById(R.id.recycler_view_new_style)).getChildAt(2).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "File deleted.".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray files = server.array("assignment_submissions").get(2).getAsJsonObject().getAsJsonArray("files");
        assertEquals(1, files.size());
        assertEquals("Leaf cell", files.get(0).getAsJsonObject().get("caption").getAsString());
    }

    @Test
    public void aTypedAnswerWithNoFileIsSubmitted() {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        ((EditText) detail.findViewById(R.id.etDescription)).setText("Cells have walls.");
        detail.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        // A description with no files is accepted and stored as typed.
        assertEquals("Cells have walls.", server.array("assignment_submissions").get(2).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void submittingWithNothingAttachedShowsTheServersMessage() {
        AssignmentSubmitActivity detail = open("Plant cells").get();
        detail.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The message comes from the server; two submissions remain, which is the number before
        // the attempt.
        waitFor(() -> "Please attach at least one file.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.array("assignment_submissions").size());
    }

    @Test
    public void anAssignmentPushOpensTheAssignments() {
        // These preferences mark a pending push for asha that should lead to the assignments.
        prefs.edit().putBoolean("newPushNotification", true).putString("pushNotificationUser", "asha")
                .putString("directActivityTo", "assignment").apply();
        Dashboard pushed = Robolectric.buildActivity(Dashboard.class, new Intent(context, Dashboard.class)
                .putExtra("push", true)).setup().get();
        List<String> started = new ArrayList<>();
        // Every intent the dashboard started is collected, since the test does not rely on the
        // order in which they were started.
        for (Intent next; (next = shadowOf(pushed).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(AssignmentActivity.class.getName()));
    }

    @Test
    public void homeShowsTheLatestAssignmentsAsCardsThatOpenTheirDetail() {
        RecyclerView cards = null;
        // The cards live in the Home fragment's view, so that fragment is found among the
        // dashboard's fragments.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Home) {
                cards = fragment.getView().findViewById(R.id.timelineAssignments);
            }
        }
        // A final copy of the variable for the lambda below.
        RecyclerView shown = cards;
        waitFor(() -> shown.getAdapter() != null);
        // Each card shows subject, status, title and deadline date, newest deadline first.
        assertEquals(List.of("Science", "Not Submitted", "Plant cells", "Deadline: Jun 30, 2099",
                "English", "Not Submitted", "Book report", "Deadline: Jan 10, 2020"), texts(cards));
        cards.getChildAt(0).findViewById(R.id.main_container).performClick();
        AssignmentSubmitActivity detail = Robolectric.buildActivity(AssignmentSubmitActivity.class, nextStarted(dashboard)).setup().get();
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("Plant cells", "Cell diagram", "Submit")));
    }

    private AssignmentActivity openList() {
        // Opened from the dashboard's Assignments menu row, the same path a user takes.
        AssignmentActivity list = Robolectric.buildActivity(AssignmentActivity.class, openFromMenu(dashboard, "Assignments")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvAssignments);
        // Waits only for a first row, so callers must not assume every row is bound yet.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Menu → Assignments → the assignment with this title. */
    private ActivityController<AssignmentSubmitActivity> open(String title) {
        AssignmentActivity list = openList();
        ArrayList<View> found = new ArrayList<>();
        // Laying the list out binds the rows, so that findViewsWithText can find the title.
        texts(list.findViewById(R.id.rvAssignments));
        list.findViewById(R.id.rvAssignments).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no row shows the title.
        View row = found.get(0);
        // Climbs from the matched text to the row's clickable root; a row without that ancestor
        // would end in a failed cast or a null.
        while (row.getId() != R.id.main_container) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Returns the controller rather than the activity, so callers can pause, stop and destroy
        // it before reopening.
        return Robolectric.buildActivity(AssignmentSubmitActivity.class, nextStarted(list)).setup();
    }

    /** Add File → Images: the system's picker returns these files as it does, as content URIs. */
    private void pickImages(AssignmentSubmitActivity detail, String... names) throws Exception {
        RecyclerView files = detail.findViewById(R.id.recycler_view_new_style);
        texts(files);
        // Child 0 is always the Add File tile; it opens the choice dialog whose image entry starts
        // the picker.
        files.getChildAt(0).findViewById(R.id.cardViewContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llimage).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(detail).getNextStartedActivityForResult();
        // The FishBun picker is built from the recorded intent and itself asks the system for
        // content.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, toPicker.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        ClipData clip = null;
        for (String name : names) {
            ClipData.Item item = new ClipData.Item(contentUri(name));
            // The first URI creates the ClipData, and each further one is added as another item.
            if (clip == null) {
                clip = new ClipData("images", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, result);
        // The picker's result is passed back to the detail screen under the request it was started
        // with.
        shadowOf(detail).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A seed file, or one the test put in the gallery, as another app hands it over: a content URI. */
    private Uri contentUri(String name) throws Exception {
        File file = new File(context.getCacheDir(), "gallery/" + name);
        file.getParentFile().mkdirs();
        // Files a test wrote itself are kept; only missing names are copied from the server's seed
        // files.
        if (!file.exists()) {
            Files.copy(SchoolServer.HOME.resolve("files/" + name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The authority has to match the FileProvider the app declares, or no URI can be built for
        // the file.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Taps the caption of the file tile at this position and types the caption. */
    private static void caption(AssignmentSubmitActivity detail, int position, String caption) {
        RecyclerView files = detail.findViewById(R.id.recycler_view_new_style);
        texts(files);
        // The caption label on each file tile opens the caption dialog.
        files.getChildAt(position).findViewById(R.id.tvAddCation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etCaption);
        field.requestFocus();
        field.setText(caption);
        dialog.findViewById(R.id.btnDone).performClick();
    }

    private Set<Integer> reminderCodes() {
        // A TreeSet, so the result compares equal to Set.of whatever order the alarms were
        // scheduled in.
        Set<Integer> codes = new TreeSet<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Only alarms whose pending intent targets the assignment reminder service count, and
            // their request codes are what is collected.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AssignmentReminderService.class.getName())) {
                codes.add(shadowOf(alarm.operation).getRequestCode());
            }
        }
        return codes;
    }

    /** The visible texts under a view, in order, after laying it out on a phone-wide screen. */
    static List<String> texts(View view) {
        // An unspecified height lets every view, including every RecyclerView row, take its full
        // size, so nothing is left unbound.
        return texts(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** The same on a screen of this height (a MeasureSpec). */
    static List<String> texts(View view, int heightSpec) {
        // The width is fixed at 1080 pixels and the view is then placed at its measured height, so
        // children get real positions before being read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Gone and invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts and typed fields are left out, so the list holds only labels and displayed
        // data, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof EditText)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
