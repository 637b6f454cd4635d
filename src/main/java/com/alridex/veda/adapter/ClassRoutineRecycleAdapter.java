/*
 * Binds one day's periods, which are kept in four parallel lists. The same index is read from each
 * list to fill a class_routine_row with the subject, a "start - end" time and the teacher.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * The periods of one routine day: subject, time and teacher. Index i of each list is one period.
 */
public class ClassRoutineRecycleAdapter extends RecyclerView.Adapter<ClassRoutineRecycleAdapter.PeriodHolder> {

    private final Context context;
    /**
     * The lists must be at least as long as subjects, because the row count comes from subjects
     * alone; a shorter list throws IndexOutOfBoundsException on bind.
     */
    private final List<String> subjects, startTimes, endTimes, teachers;

    public ClassRoutineRecycleAdapter(Context context, List<String> subjects, List<String> startTimes,
                                      List<String> endTimes, List<String> teachers) {
        this.context = context;
        this.subjects = subjects;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.teachers = teachers;
    }

    @NonNull
    @Override
    public PeriodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PeriodHolder(LayoutInflater.from(context).inflate(R.layout.class_routine_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PeriodHolder holder, int position) {
        holder.subject.setText(subjects.get(position));
        // Start and end are joined with " - ", so "10:00" and "10:45" show as "10:00 - 10:45".
        holder.time.setText(startTimes.get(position) + " - " + endTimes.get(position));
        holder.teacher.setText(teachers.get(position));
    }

    @Override
    public int getItemCount() {
        // Only subjects sets the count; extra entries in the other lists are never shown.
        return subjects.size();
    }

    static class PeriodHolder extends RecyclerView.ViewHolder {
        final TextView subject, time, teacher;

        PeriodHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.routineSubjectTV);
            time = view.findViewById(R.id.routineTimeTV);
            teacher = view.findViewById(R.id.routineTeacherTV);
        }
    }
}
