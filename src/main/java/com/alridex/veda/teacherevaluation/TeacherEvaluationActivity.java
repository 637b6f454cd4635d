/*
 * Loads the evaluation questions through SchoolRequest, draws one inflated row per question with
 * its answers in a RecyclerView, and keeps the chosen answers in the static
 * mcqAnswerSubmitModelList. showQuestions fills that list in question order, seeding each entry
 * with the answer the server marked selected. Submit reads the list, keeps only answered entries
 * and posts them as JSON. Because the list is static it outlives the screen, so it is cleared each
 * time questions are shown.
 */
package com.alridex.veda.teacherevaluation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.mcq.MCQAnswerSubmitModel;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher evaluation: each question with its answers, one of which may be chosen; Submit
 * sends the chosen answers to the school.
 */
public class TeacherEvaluationActivity extends BaseAppCompatActivity {

    /** One entry per question, holding the id of the answer chosen ("" while none is). */
    public static List<MCQAnswerSubmitModel> mcqAnswerSubmitModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_evaluation);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.teacher_evaluation), primaryColor);
        findViewById(R.id.btnSubmitEvaluation).setOnClickListener(v -> submit());
        // The data the request yields is read as a JSON list of questions, each carrying its
        // answers and the one chosen before, if any.
        SchoolRequest.postForData("teacherEvaluation", SchoolRequest.fields(), data -> {
            showQuestions(new Gson().fromJson(data, new TypeToken<List<TeacherGetEvaluationDataModel>>() {
            }.getType()));
        });
    }

    private void showQuestions(List<TeacherGetEvaluationDataModel> questions) {
        // Cleared first so entries from an earlier load can't be submitted with this one.
        mcqAnswerSubmitModelList.clear();
        LinearLayout container = findViewById(R.id.llQuestions);
        for (int i = 0; i < questions.size(); i++) {
            TeacherGetEvaluationDataModel question = questions.get(i);
            // Question ids are parsed as ints, so they must be numeric text.
            MCQAnswerSubmitModel answer = new MCQAnswerSubmitModel(Integer.parseInt(question.getId()));
            // If several answers are marked selected the last one wins, and the check ignores
            // case. Example: answers a1 "false" and a2 "True" leave answer_id a2.
            for (TeacherGetEvaluationDataModel.Answers option : question.getAnswers()) {
                if ("true".equalsIgnoreCase(option.getSelected())) {
                    answer.setAnswer_id(option.getId());
                }
            }
            mcqAnswerSubmitModelList.add(answer);
            View row = getLayoutInflater().inflate(R.layout.teacher_question_row, container, false);
            ((TextView) row.findViewById(R.id.tvQuestion)).setText(ParseHtml.fromHtml((i + 1) + ". " + question.getQuestion()));
            RecyclerView rvAnswers = row.findViewById(R.id.rvAnswers);
            rvAnswers.setLayoutManager(new LinearLayoutManager(this));
            rvAnswers.setAdapter(new TeacherQuestionAdapter(this, question.getAnswers(), question.getId()));
            container.addView(row);
        }
    }

    /**
     * Sends only the questions that have an answer, so a partly filled form is accepted; with none
     * answered it warns and sends nothing.
     */
    private void submit() {
        List<MCQAnswerSubmitModel> answered = new ArrayList<>();
        for (MCQAnswerSubmitModel answer : mcqAnswerSubmitModelList) {
            if (!answer.getAnswer().isEmpty()) {
                answered.add(answer);
            }
        }
        if (answered.isEmpty()) {
            Utilities.CustomToast.show(getString(R.string.chooseAnAnswer), Utilities.CustomToast.WARNING);
            return;
        }
        SchoolRequest.post("teacherEvaluationSubmit", SchoolRequest.fields("answers", new Gson().toJson(answered)), response -> {
            try {
                JsonObject object = JsonParser.parseString(response).getAsJsonObject();
                // Only a status of "true" closes the screen; any other status keeps it open with
                // the server's message shown as a warning.
                boolean saved = object.get("status").getAsString().equals("true");
                Utilities.CustomToast.show(object.get("message").getAsString(),
                        saved ? Utilities.CustomToast.SUCCESS : Utilities.CustomToast.WARNING);
                if (saved) {
                    finish();
                }
            } catch (JsonParseException | IllegalStateException e) {
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }
}
