/*
 * Displays one course plan or lesson plan entry received as a serialized extra, and chooses its
 * layout from the isLesson extra. In lesson mode the code and credit views are hidden, the chapter
 * is shown and the entry's files appear in a horizontal list. In course mode the subject, code and
 * credit are shown, and a lesson plan view opens CoursePlanActivity in lesson mode for this
 * entry's id. onCreate reads both extras, then binds the views, sets the toolbar title and fills
 * in the data, in that order.
 */
package com.alridex.veda.courseplan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout2;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.xavier_godawari.R;

public class CourseDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    CoursePlanModel.Data coursePlanModel;
    private SharedPreferences prefs;
    private String primaryColor;
    private Toolbar toolbar;
    private TextView code, subject, teachingHour, description, links, credit,
            expectedOutcomes, lessonPlan;
    private RecyclerView recycler_view_lesson_plan;
    private LessonImageViewerAdapter lessonImageViewerAdapter;
    private boolean isLesson = false;
    /**
     * Collects the website links, one per line, and is built up in setupDetailData.
     */
    String concatLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        prefs = PreferenceManager.getDefaultSharedPreferences(CourseDetailActivity.this);
        primaryColor = prefs.getString("primaryColor", "");
        coursePlanModel = (CoursePlanModel.Data) getIntent().getSerializableExtra("coursePlanDetails");
        // Read before initializeViews, which branches on this flag to set visibilities and the
        // list layout.
        isLesson = getIntent().getBooleanExtra("isLesson", false);
        setStatusBar(primaryColor);

        // Must run before configureToolbar and setupDetailData, since it assigns the toolbar and
        // text views they use.
        initializeViews();

        if (isLesson) {
            configureToolbar(toolbar, getResources().getString(R.string.lesson_plan_detail), primaryColor);
        } else {
            configureToolbar(toolbar, getResources().getString(R.string.course_plan_detail), primaryColor);
        }
        setupDetailData();
    }

    public void initializeViews() {
        toolbar = findViewById(R.id.assetsToolbar);
        code = findViewById(R.id.code);
        subject = findViewById(R.id.subject);
        teachingHour = findViewById(R.id.teachingHour);
        description = findViewById(R.id.description);
        links = findViewById(R.id.links);
        credit = findViewById(R.id.credit);
        expectedOutcomes = findViewById(R.id.expectedOutcomes);
        lessonPlan = findViewById(R.id.lessonPlan);
        recycler_view_lesson_plan = findViewById(R.id.recycler_view_lesson_plan);
        // Lesson mode swaps the lesson plan link for a horizontal list of the entry's files.
        if (isLesson) {
            lessonPlan.setVisibility(View.GONE);
            recycler_view_lesson_plan.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recycler_view_lesson_plan.setLayoutManager(layoutManager);
            recycler_view_lesson_plan.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout2(10, 0, 20, 0));
            code.setVisibility(View.GONE);
            credit.setVisibility(View.GONE);
        } else {
            lessonPlan.setVisibility(View.VISIBLE);
            lessonPlan.setOnClickListener(this);
            recycler_view_lesson_plan.setVisibility(View.GONE);
            // The fileTV view is hidden in course mode, where no file list is shown.
            findViewById(R.id.fileTV).setVisibility(View.GONE);
        }
    }

    private void setupDetailData() {
        if (isLesson) {
            lessonImageViewerAdapter = new LessonImageViewerAdapter(this, coursePlanModel.getFilesList());
            recycler_view_lesson_plan.setAdapter(lessonImageViewerAdapter);
            subject.setText(coursePlanModel.getChapter());
        } else {
            code.setText("Code: " + coursePlanModel.getCode());
            credit.setText("Credit: " + coursePlanModel.getCredits());
            subject.setText(coursePlanModel.getSubject());
        }
        teachingHour.setText("Teaching Hour: " + coursePlanModel.getTeaching_minutes());
        // Html.fromHtml parses the markup and toString keeps only its text, so tags are stripped
        // and styling is dropped.
        description.setText(Html.fromHtml(coursePlanModel.getDescription()).toString());
        // The links ["a", "b"] become "a\nb\n", with each link followed by a newline.
        for (String s : coursePlanModel.getWebsite_links()) {
            concatLink = concatLink + s +"\n";
        }
        links.setText( concatLink);
        expectedOutcomes.setText(Html.fromHtml(coursePlanModel.getExpected_outcomes()).toString());

    }

    @Override
    public void onClick(View view) {
        // Only the lessonPlan view registers this listener, and only in course mode.
        switch (view.getId()) {
            case R.id.lessonPlan:
                Intent intent = new Intent(CourseDetailActivity.this, CoursePlanActivity.class
                );
                intent.putExtra("isLesson", true);
                // CoursePlanActivity reads this id to request the lessons of this course.
                intent.putExtra("coursePlanId", coursePlanModel.getId());
                startActivity(intent);
                break;
        }
    }
}
