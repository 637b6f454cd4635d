/*
 * Robolectric tests of the e-classroom exams and the teacher evaluation, with the student logged
 * in against a fresh local school server. Each test opens a screen from the dashboard menu and
 * answers through the real views. It then checks the server's stored arrays, its log of request
 * paths, toasts, dialogs and the activeExamID preference. In the exam screen, the first fragment
 * holds the objective question pages and the last holds the subjective ones, and each page's
 * position argument names its question. Timers are driven by idling the main looper for a span of
 * fake time, so expiry happens without real waiting.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.MCQActivity;
import com.alridex.veda.eclassroom.MCQStartExamRevisedActivity;
import com.alridex.veda.mcq.MCQQuestionAnswerFragment;
import com.alridex.veda.model.MCQChapterModel;
import com.alridex.veda.mcq.subjective.MCQSubjectiveAnswerFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sangcomz.fishbun.PickerActivity;
import com.alridex.veda.teacherevaluation.TeacherEvaluationActivity;
import com.alridex.xavier_godawari.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import schoolserver.SchoolServer;

/** A tall screen, so the exam list shows all four exams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class EClassroomTest {

    /**
     * Started fresh before every test, so submissions stored by one test never show up in another.
     */
    private SchoolServer server;
    /**
     * A dashboard already logged in, whose menu every test uses to open its screen.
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
    public void examListShowsTheSeedExamsWithTheirScores() {
        // The texts of all four rows in order; only the Mathematics exam has a score yet.
        MCQActivity list = openExams();
        assertEquals(List.of("Science", "Light and Shadow", "Chapter 3", "May 1 - May 1",
                "Mathematics", "Fractions", "Chapter 2", "Apr 1 - Apr 1", "50%",
                "English", "My School", "Chapter 5", "Jun 1 - Jun 1",
                "Social Studies", "Our Country", "Chapter 4", "Jul 1 - Jul 1"), texts(list.findViewById(R.id.recyclerView)));
        // Mathematics' row (50%) reused for an exam whose percent comes empty: no percentage.
        RecyclerView exams = list.findViewById(R.id.recyclerView);
        // Reaches the adapter's own model list by reflection, so the change below is seen on the
        // next bind.
        List<MCQChapterModel> chapters = ReflectionHelpers.getField(exams.getAdapter(), "chapterList");
        // Clearing the percent on the model avoids changing what the server returns.
        ReflectionHelpers.setField(chapters.get(2), "percent_obtained", "");
        assertEquals(View.GONE, TestSchool.rebind(exams, 1, 2).findViewById(R.id.percentageFL).getVisibility());
    }

    @Test
    public void chosenAnswersAreSubmittedAndTheListShowsTheServersScore() {
        // Exam row 0 has two objective questions and one subjective one, as the tab titles show.
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 0);
        TabLayout tabs = exam.get().findViewById(R.id.mcqExamTabLayout);
        assertEquals("Objective(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("Subjective(1)", tabs.getTabAt(1).getText().toString());
        // Allows 30:00 or 29:5x, because a few seconds may pass before the timer is read.
        assertTrue(text(exam.get().findViewById(R.id.llTimer), R.id.tvTimer).matches("00:(30:00|29:5\\d) Minutes"));
        assertEquals("1. Light travels in", text(question(exam, 0), R.id.tvQuestion));
        choose(exam, 0, "straight lines");
        next(exam, 0);
        choose(exam, 1, "reflected");
        next(exam, 1);
        // Confirming after Next on the last objective question submits the answers.
        confirm();
        waitFor(() -> exam.get().findViewById(R.id.tvViewALl).getVisibility() == View.VISIBLE);
        // The exam stays marked active after the objective part is sent, since the subjective part
        // is still open.
        assertEquals("71", prefs().getString("activeExamID", ""));
        // Answers are stored keyed by question id, with the chosen option's id as the value.
        assertEquals("{\"101\":\"1\",\"102\":\"3\"}", submission("710").get("answers").toString());

        // Ending from the subjective page finishes the exam and returns to the exam list.
        subjective(exam).requireView().findViewById(R.id.btnEndExam).performClick();
        confirm();
        MCQActivity list = Robolectric.buildActivity(MCQActivity.class, TestSchool.nextStarted(exam.get())).setup().get();
        RecyclerView exams = list.findViewById(R.id.recyclerView);
        // Waits until the reloaded list shows the score the server worked out for row 0.
        waitFor(() -> exams.getChildCount() > 0 && texts(exams.getChildAt(0)).contains("50%"));
        // Submitted, with no retest and no longer in progress: it does not open again.
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals("You have already submitted this exam.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reopeningAnExamInProgressRestoresTheChosenAnswers() {
        MCQActivity list = openExams();
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(list, 0);
        choose(exam, 0, "straight lines");
        next(exam, 0);
        choose(exam, 1, "blocked");
        next(exam, 1);
        confirm();
        waitFor(() -> exam.get().findViewById(R.id.tvViewALl).getVisibility() == View.VISIBLE);
        // Leaves the exam mid-way by destroying the activity; the answers were already sent.
        exam.pause().stop().destroy();

        ActivityController<MCQStartExamRevisedActivity> again = startExam(list, 0);
        // Reopening asks the server for the stored answers instead of starting empty.
        assertTrue(server.requests.contains("/school/userControlJson/mcqReviewAnswer"));
        assertTrue(option(again, 0, "straight lines").isChecked());
        next(again, 0);
        assertTrue(option(again, 1, "blocked").isChecked());
    }

    @Test
    public void subjectiveAnswerWithTextAndImageIsStoredWithItsFile() throws Exception {
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 2);
        MCQSubjectiveAnswerFragment page = subjectivePage(exam);
        ((EditText) page.requireView().findViewById(R.id.etAnswer)).setText("Our school has a big garden.");
        // Attaches the student's photo through the picker flow, as the helper below describes.
        pickImage(exam, page);
        // Two items: the picked image plus the card that adds more files, which was the only item
        // before.
        waitFor(() -> ((RecyclerView) page.requireView().findViewById(R.id.rvFiles)).getAdapter().getItemCount() == 2);

        page.requireView().findViewById(R.id.btnNext).performClick();
        confirm();
        // The answer may be saved after the upload finishes, so the test waits for question 401 to
        // appear.
        waitFor(() -> submission("730") != null && submission("730").getAsJsonObject("subjective").has("401"));
        JsonObject answer = submission("730").getAsJsonObject("subjective").getAsJsonObject("401");
        assertEquals("Our school has a big garden.", answer.get("answer_text").getAsString());
        String source = answer.getAsJsonArray("attachments").get(0).getAsJsonObject().get("source").getAsString();
        // The attachment is served from the server's storage path, prefixed with the student's app
        // user id.
        assertTrue(source.startsWith(server.baseUrl() + "/storage/501-"));
        // The served bytes must equal the original photo, so the upload is whole.
        assertArrayEquals(Files.readAllBytes(SchoolServer.HOME.resolve("files/student.png")), new URL(source).openStream().readAllBytes());
    }

    @Test
    public void whenTheTimeRunsOutTheAnswersAreSubmittedAndNoMoreCanBeChosen() {
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 3);
        choose(exam, 0, "Kathmandu");
        // Ten minutes of fake time is enough for this exam's time to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        choose(exam, 0, "Pokhara");
        // The choice made after expiry is ignored, so the earlier option stays checked.
        assertTrue(option(exam, 0, "Kathmandu").isChecked());
        next(exam, 0);
        next(exam, 1);
        // Both the choice and the Submit on the last question are refused: no confirmation opens.
        assertTrue(ShadowToast.showedToast("Exam Time is finished.."));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(MCQActivity.class.getName(), TestSchool.nextStarted(exam.get()).getComponent().getClassName());
        // Only the answer chosen before expiry was sent.
        assertEquals("{\"601\":\"32\"}", submission("750").get("answers").toString());
    }

    @Test
    public void endingAnExamEarlyStopsItsTimer() {
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 2);
        MCQSubjectiveAnswerFragment page = subjectivePage(exam);
        ((EditText) page.requireView().findViewById(R.id.etAnswer)).setText("Half an answer");
        page.requireView().findViewById(R.id.btnEndExam).performClick();
        confirm();
        assertEquals(MCQActivity.class.getName(), TestSchool.nextStarted(exam.get()).getComponent().getClassName());
        // Ending the exam clears the active exam, so it is not treated as in progress.
        assertEquals("", prefs().getString("activeExamID", ""));
        exam.pause().stop().destroy();
        int served = server.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // No request during the fifteen idle minutes shows that the timer stopped with the screen.
        assertEquals(served, server.requests.size());
        // No late timeout sent the student back to the list either.
        assertNull(shadowOf(exam.get()).getNextStartedActivity());
    }

    @Test
    public void timeRunningOutWithNothingWrittenSendsNothing() {
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 2);
        subjectivePage(exam);
        // Counts requests so far; none may follow while the answer field is empty.
        int served = server.requests.size();
        exam.get().findViewById(R.id.btnRetry).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // The timer reaches zero of its 15 minutes, but with nothing written no request is made.
        assertEquals("00:00:00 /15 Minutes", ((TextView) exam.get().findViewById(R.id.tvTimer)).getText().toString());
        assertEquals(served, server.requests.size());
    }

    @Test
    public void timeRunningOutWithOnlyObjectiveAnswersChosenSendsThem() {
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 0);
        choose(exam, 0, "straight lines");
        // Thirty minutes runs out the science exam's time with one option chosen; only that one is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitFor(() -> submission("710") != null);
        assertEquals("{\"101\":\"1\"}", submission("710").get("answers").toString());
        assertEquals(MCQActivity.class.getName(), TestSchool.nextStarted(exam.get()).getComponent().getClassName());
    }

    @Test
    public void aSubjectiveExamLeftBeforeAnythingWasSavedOpensAgain() {
        MCQActivity list = openExams();
        startExam(list, 2).pause().stop().destroy();
        // The exam remains active because nothing was saved before leaving.
        assertEquals("73", prefs().getString("activeExamID", ""));
        ActivityController<MCQStartExamRevisedActivity> again = startExam(list, 2);
        assertTrue(server.requests.contains("/school/userControlJson/mcqReviewAnswer"));
        // With nothing stored, reopening shows neither the no-data toast nor a dialog, and the
        // exam opens normally.
        assertFalse(ShadowToast.showedToast("No data found"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void savedAnswersLostOnTheNetworkAreAskedForAgainEvenAfterTheTimeRanOut() {
        MCQActivity list = openExams();
        startExam(list, 2).pause().stop().destroy();
        // Keeps the real handler so it can be restored once the connection comes back.
        SchoolServer.Handler saved = server.handler("mcqReviewAnswer");
        // An array so the route lambda can see the change made later.
        boolean[] down = {true};
        server.route("mcqReviewAnswer", request -> {
            if (down[0]) {
                // Closing without an answer makes the app's fetch of stored answers fail.
                throw new IOException("connection lost"); // closed with no answer
            }
            return saved.handle(request);
        });
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        ActivityController<MCQStartExamRevisedActivity> exam =
                Robolectric.buildActivity(MCQStartExamRevisedActivity.class, TestSchool.nextStarted(list)).setup();
        // The failed fetch shows an alert offering to try again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The exam's time runs out while the alert is open; trying again must still load the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        down[0] = false;
        confirm();
        waitFor(() -> ((ViewGroup) exam.get().findViewById(R.id.vpQuestionAnswer)).getChildCount() > 0 && subjectivePage(exam) != null);
    }

    @Test
    public void anAnswerWhoseFileIsRemovedOnComingBackIsSentAgain() throws Exception {
        // Adds a second subjective question to the English exam so that Next has a page to move
        // to.
        server.array("exams").get(2).getAsJsonObject().getAsJsonArray("subjective_questions")
                .add(JsonParser.parseString("{\"id\": \"402\", \"name\": \"Name your class teacher.\"}"));
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(openExams(), 2);
        MCQSubjectiveAnswerFragment first = subjectivePage(exam);
        ((EditText) first.requireView().findViewById(R.id.etAnswer)).setText("Our school has a big garden.");
        pickImage(exam, first);
        RecyclerView files = first.requireView().findViewById(R.id.rvFiles);
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        first.requireView().findViewById(R.id.btnNext).performClick();
        confirm();
        ViewPager pages = subjective(exam).requireView().findViewById(R.id.vpSubjectiveQuestionAnswer);
        waitFor(() -> pages.getCurrentItem() == 1);
        // The first answer is saved with its one attachment.
        assertEquals(1, saved("401").getAsJsonArray("attachments").size());
        MCQSubjectiveAnswerFragment second = subjectivePage(exam, 1);
        ((EditText) second.requireView().findViewById(R.id.etAnswer)).setText("Mrs Rai");
        second.requireView().findViewById(R.id.btnNext).performClick();
        confirm();
        // Waits until the second answer is saved and the progress dialog has closed.
        waitFor(() -> saved("402") != null && !ShadowDialog.getLatestDialog().isShowing());

        second.requireView().findViewById(R.id.btnBack).performClick();
        // Lets the pager's move back to the first page finish before touching its files.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 is the picked image; deleting it and confirming leaves only the add card.
        files.getChildAt(1).findViewById(R.id.delete).performClick();
        confirm();
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        first.requireView().findViewById(R.id.btnNext).performClick();
        confirm();
        // Three stores in all: the first answer, the second, and the first again after its file
        // was removed.
        waitFor(() -> Collections.frequency(server.requests, "/school/userControlJson/storeSubjectiveExamData") == 3);
    }

    @Test
    public void aRetestIsSentAsARetest() {
        MCQActivity list = openExams();
        ActivityController<MCQStartExamRevisedActivity> exam = startExam(list, 1);
        // Row 1 is a retest, which the list marks in the intent it starts.
        assertTrue(exam.get().getIntent().getBooleanExtra("isRetest", false));
        choose(exam, 0, "3/4");
        next(exam, 0);
        choose(exam, 1, "2/3");
        next(exam, 1);
        confirm();
        MCQActivity after = Robolectric.buildActivity(MCQActivity.class, TestSchool.nextStarted(exam.get())).setup().get();
        // A retest goes to its own endpoint rather than the normal submission.
        assertTrue(server.requests.contains("/school/userControlJson/storeRetestData"));
        assertEquals("{\"301\":\"5\",\"302\":\"8\"}", submission("720").get("answers").toString());
        // The list then shows the new score from the retest.
        waitFor(() -> texts(after.findViewById(R.id.recyclerView)).contains("100%"));
    }

    @Test
    public void evaluationAnswersReachTheServerAndComeBackChosen() {
        TeacherEvaluationActivity evaluation = openEvaluation();
        // Picks the second answer of question 0 and the first answer of question 1.
        answerRow(evaluation, 0, 1).findViewById(R.id.parentLL).performClick();
        answerRow(evaluation, 1, 0).findViewById(R.id.parentLL).performClick();
        evaluation.findViewById(R.id.btnSubmitEvaluation).performClick();
        waitFor(evaluation::isFinishing);
        assertEquals("Thank you for your evaluation.", ShadowToast.getTextOfLatestToast());
        // Each stored row pairs the student with a question and the chosen answer id, in the order
        // of the questions.
        assertEquals("[{\"app_user_id\":\"501\",\"question_id\":\"1\",\"answer_id\":\"12\"},"
                + "{\"app_user_id\":\"501\",\"question_id\":\"2\",\"answer_id\":\"21\"}]",
                server.array("teacher_evaluation_answers").toString());

        TeacherEvaluationActivity again = openEvaluation();
        // Reopening marks the saved choice as ticked and leaves the others clear.
        assertTrue(((CheckBox) answerRow(again, 0, 1).findViewById(R.id.cbTick)).isChecked());
        assertFalse(((CheckBox) answerRow(again, 0, 0).findViewById(R.id.cbTick)).isChecked());
    }

    @Test
    public void evaluationWithNothingChosenIsNotSent() {
        TeacherEvaluationActivity evaluation = openEvaluation();
        int served = server.requests.size();
        evaluation.findViewById(R.id.btnSubmitEvaluation).performClick();
        assertEquals("Choose an answer first.", ShadowToast.getTextOfLatestToast());
        // Refused before any request is sent: the request count is unchanged.
        assertEquals(served, server.requests.size());
    }

    private MCQActivity openExams() {
        MCQActivity list = Robolectric.buildActivity(MCQActivity.class, openFromMenu(dashboard, "E-classroom exams")).setup().get();
        // Waits until all four exam rows are laid out, which the tall screen allows.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount() == 4);
        return list;
    }

    /** Taps the exam at this row and opens the exam screen it starts, once its questions show. */
    private static ActivityController<MCQStartExamRevisedActivity> startExam(MCQActivity list, int row) {
        ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        ActivityController<MCQStartExamRevisedActivity> exam =
                Robolectric.buildActivity(MCQStartExamRevisedActivity.class, TestSchool.nextStarted(list)).setup();
        // Waits for either the first objective question or the first subjective page, since an
        // exam may have only subjective questions.
        waitFor(() -> ((ViewGroup) exam.get().findViewById(R.id.vpQuestionAnswer)).getChildCount() > 0
                && (question(exam, 0) != null || subjectivePage(exam) != null));
        return exam;
    }

    private static Fragment objective(ActivityController<MCQStartExamRevisedActivity> exam) {
        // The exam screen's first fragment holds the objective pages.
        return exam.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static Fragment subjective(ActivityController<MCQStartExamRevisedActivity> exam) {
        List<Fragment> pages = exam.get().getSupportFragmentManager().getFragments();
        // The last fragment holds the subjective pages; when there is only one fragment, both
        // helpers return the same one.
        return pages.get(pages.size() - 1);
    }

    /** The view of the objective question at this position, if it is built. */
    private static View question(ActivityController<MCQStartExamRevisedActivity> exam, int position) {
        for (Fragment page : objective(exam).getChildFragmentManager().getFragments()) {
            // Each page stores its question's index in its position argument; pages whose view is
            // not built are skipped.
            if (page instanceof MCQQuestionAnswerFragment && page.getView() != null
                    && page.requireArguments().getInt("position") == position) {
                return page.getView();
            }
        }
        return null;
    }

    private static MCQSubjectiveAnswerFragment subjectivePage(ActivityController<MCQStartExamRevisedActivity> exam) {
        return subjectivePage(exam, 0);
    }

    /** The subjective question page at this position, if it is built. */
    private static MCQSubjectiveAnswerFragment subjectivePage(ActivityController<MCQStartExamRevisedActivity> exam, int position) {
        for (Fragment page : subjective(exam).getChildFragmentManager().getFragments()) {
            if (page instanceof MCQSubjectiveAnswerFragment && page.getView() != null
                    && page.requireArguments().getInt("position") == position) {
                return (MCQSubjectiveAnswerFragment) page;
            }
        }
        return null;
    }

    private static RadioButton option(ActivityController<MCQStartExamRevisedActivity> exam, int position, String text) {
        ViewGroup options = question(exam, position).findViewById(R.id.rgOptions);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Options are matched by their label, so tests name answers as the student sees them.
            if (((RadioButton) options.getChildAt(i)).getText().toString().equals(text)) {
                return (RadioButton) options.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static void choose(ActivityController<MCQStartExamRevisedActivity> exam, int position, String text) {
        option(exam, position, text).performClick();
    }

    private static void next(ActivityController<MCQStartExamRevisedActivity> exam, int position) {
        // Next on the last question asks for confirmation before submitting.
        question(exam, position).findViewById(R.id.btnNext).performClick();
        waitFor(() -> true);
    }

    /** Answers Yes in the confirmation dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Add File → Images: the system's picker returns the student's photo. */
    private static void pickImage(ActivityController<MCQStartExamRevisedActivity> exam, MCQSubjectiveAnswerFragment page) throws Exception {
        RecyclerView files = page.requireView().findViewById(R.id.rvFiles);
        // Before anything is picked, the list holds only the card that adds a file.
        waitFor(() -> files.getChildCount() == 1);
        files.getChildAt(0).findViewById(R.id.cardViewContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llimage).performClick();
        // Tapping Images starts the picker for a result; the test captures that request.
        ShadowActivity.IntentForResult toPicker = shadowOf(exam.get()).getNextStartedActivityForResult();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, toPicker.intent).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "camera/photo.png");
        file.getParentFile().mkdirs();
        // The photo is copied into the cache so it can be returned as a file URI.
        Files.copy(SchoolServer.HOME.resolve("files/student.png"), file.toPath());
        Intent result = new Intent();
        result.setClipData(new ClipData("images", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(file))));
        // Answers the picker's own request to the system with the photo as clip data, as the
        // system picker would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, result);
        // Passes the picker's result back to the exam screen under its original request.
        shadowOf(exam.get()).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Gives the fragment time to add the picked file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The student's stored answers to this exam, or null. */
    private JsonObject submission(String examDetailId) {
        // Searches the stored submissions for this student and exam, returning the first match.
        for (JsonElement element : server.array("exam_submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("app_user_id").getAsString().equals("501")
                    && submission.get("exam_detail_id").getAsString().equals(examDetailId)) {
                return submission;
            }
        }
        return null;
    }

    /** The student's saved answer to this question of the English exam, or null. */
    private JsonObject saved(String question) {
        // The English exam's submission holds the subjective answers keyed by question id.
        JsonObject submission = submission("730");
        return submission == null ? null : submission.getAsJsonObject("subjective").getAsJsonObject(question);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the visible TextViews under this view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Leaves out views that are not shown, so a hidden percentage is never listed.
        if (view instanceof TextView && view.isShown()) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private TeacherEvaluationActivity openEvaluation() {
        TeacherEvaluationActivity evaluation = Robolectric.buildActivity(TeacherEvaluationActivity.class,
                openFromMenu(dashboard, "Teacher evaluation")).setup().get();
        // Waits for both questions and all three answers under the second one.
        waitFor(() -> ((LinearLayout) evaluation.findViewById(R.id.llQuestions)).getChildCount() == 2
                && answers(evaluation, 1).getChildCount() == 3);
        return evaluation;
    }

    private static RecyclerView answers(TeacherEvaluationActivity evaluation, int question) {
        // Each question's row holds its own list of answers.
        return ((ViewGroup) evaluation.findViewById(R.id.llQuestions)).getChildAt(question).findViewById(R.id.rvAnswers);
    }

    private static View answerRow(TeacherEvaluationActivity evaluation, int question, int answer) {
        return answers(evaluation, question).getChildAt(answer);
    }
}
