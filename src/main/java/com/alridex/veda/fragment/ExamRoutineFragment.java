/*
 * Draws the exam routines handed to the constructor; nothing is fetched here. onCreateView shows
 * either the empty-state placeholder or a ListView whose ArrayAdapter fills each row through bind.
 * bind writes the exam's header texts, then rebuilds the row's paper container with one plain
 * TextView per ExamRoutineDetail.
 */
package com.alridex.veda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.model.ExamRoutine;
import com.alridex.veda.model.ExamRoutineDetail;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The exams of the student's class, one row each: its name, days and description, then one line
 * per paper with its day, time and marks.
 */
public class ExamRoutineFragment extends Fragment {

    /**
     * Starts empty so that a fragment built with the no-argument constructor shows the placeholder
     * instead of failing on a null list.
     */
    private List<ExamRoutine> examRoutineList = new ArrayList<>();

    public ExamRoutineFragment() {
    }

    public ExamRoutineFragment(List<ExamRoutine> examRoutineList) {
        // Kept as given; it must not be null, since onCreateView calls isEmpty on it.
        this.examRoutineList = examRoutineList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_routine, container, false);
        ListView list = view.findViewById(R.id.examRoutineList);
        View placeholder = view.findViewById(R.id.no_data_placeholder);
        if (examRoutineList.isEmpty()) {
            list.setVisibility(View.GONE);
            placeholder.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.no_routines).into((ImageView) placeholder.findViewById(R.id.no_data_holder_iv));
            ((TextView) placeholder.findViewById(R.id.no_data_header)).setText("No Exam Routines");
            ((TextView) placeholder.findViewById(R.id.no_data_footer)).setText("Looks like you dont have anything in your exam routines.");
        } else {
            list.setAdapter(new ArrayAdapter<ExamRoutine>(inflater.getContext(), R.layout.exam_routine_row, examRoutineList) {
                @NonNull
                @Override
                public View getView(int position, View row, @NonNull ViewGroup parent) {
                    // A recycled row is reused as is and only a missing one is inflated, so bind
                    // must overwrite every field it sets.
                    if (row == null) {
                        row = inflater.inflate(R.layout.exam_routine_row, parent, false);
                    }
                    bind(row, getItem(position));
                    return row;
                }
            });
        }
        return view;
    }

    private static void bind(View row, ExamRoutine exam) {
        ((TextView) row.findViewById(R.id.examNameTV)).setText(exam.getExam());
        ((TextView) row.findViewById(R.id.examDatesTV)).setText(Utilities.formatToClientDate(exam.getExamStart())
                + " - " + Utilities.formatToClientDate(exam.getExamEnd()));
        ((TextView) row.findViewById(R.id.examDescriptionTV)).setText(exam.getDescription());
        LinearLayout papers = row.findViewById(R.id.examPapersLL);
        // Recycled rows still hold the paper lines of the exam they showed before; without
        // clearing them, a scrolled row would list another exam's papers as well.
        papers.removeAllViews();
        for (ExamRoutineDetail paper : exam.getExamRoutine_detailList()) {
            TextView line = new TextView(row.getContext());
            // For subject "Maths", times "10:00" and "13:00", full marks 100 and pass marks 40 the
            // line reads "Maths: D (N), 10:00 - 13:00, full marks 100, pass marks 40", D being the
            // formatted date and N the stored Nepali date.
            line.setText(paper.getSubject() + ": " + Utilities.formatToClientDate(paper.getExamDate()) + " ("
                    + paper.getNepaliExamDate() + "), " + paper.getExamStartTime() + " - " + paper.getExamEndTime()
                    + ", full marks " + paper.getFullMarks() + ", pass marks " + paper.getPassMarks());
            papers.addView(line);
        }
    }
}
