/*
 * Lists e-classroom exams and opens an exam when it may be taken. The list is reloaded in
 * onResume, so scores update after returning from an exam. onExamClickListener uses the exam's
 * flags and the stored active exam id to decide whether to open the exam screen and whether to
 * open it as a retest.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.MCQChapterListAdapter;
import com.alridex.veda.eclassroom.MCQStartExamRevisedActivity;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.mcq.EClassroomExamClickListener;
import com.alridex.veda.model.MCQChapterModel;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's e-classroom exams with the scores obtained. An exam not yet submitted, one with a
 * retest open, or the one in progress opens the exam screen; a retest is started as a retest.
 */
public class MCQActivity extends BaseAppCompatActivity implements EClassroomExamClickListener {

    /**
     * Created empty in onCreate and refilled through setData on each resume, so the same adapter
     * stays attached.
     */
    private MCQChapterListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.e_classroom), primaryColor);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MCQChapterListAdapter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SchoolRequest.postForData("mcqExamList", SchoolRequest.fields(), data -> {
            List<MCQChapterModel> exams = new Gson().fromJson(data, new TypeToken<List<MCQChapterModel>>() {
            }.getType());
            adapter.setData(exams);
        });
    }

    @Override
    public void onExamClickListener(MCQChapterModel exam) {
        // An exam counts as submitted when the field is "true" in any case, and a retest is open
        // when the field is "1".
        boolean submitted = exam.getIs_submitted().equalsIgnoreCase("true");
        boolean retest = exam.getRetest().equalsIgnoreCase("1");
        // An exam whose id matches the stored active exam id is one still in progress, so it is
        // never blocked.
        boolean inProgress = PreferenceManager.getDefaultSharedPreferences(this).getString("activeExamID", "").equals(exam.getExam_id());
        // Example outcomes: not submitted opens normally; submitted with retest "1" opens as a
        // retest; submitted with no retest but matching the active id opens normally; submitted
        // with no retest and no match only shows the toast.
        if (submitted && !retest && !inProgress) {
            Utilities.CustomToast.show(getString(R.string.examAlreadySubmitted), Utilities.CustomToast.WARNING);
            return;
        }
        Intent intent = new Intent(this, MCQStartExamRevisedActivity.class);
        intent.putExtra("chapterDetail", exam);
        // A retest only when the exam was already submitted and a retest is open; an unsubmitted
        // exam with retest "1" opens as a normal attempt.
        intent.putExtra("isRetest", submitted && retest);
        startActivity(intent);
    }
}
