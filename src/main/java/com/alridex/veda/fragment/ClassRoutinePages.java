/*
 * Shows one day of the routine as a list. Four parallel lists come in through the list
 * constructor, and index i of each list describes the same period. They are handed to
 * ClassRoutineRecycleAdapter once the host activity exists. The no-argument constructor leaves
 * them empty, so a page the framework recreates shows no rows.
 */
package com.alridex.veda.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.adapter.ClassRoutineRecycleAdapter;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class ClassRoutinePages extends Fragment {
     View view;
    List<String> subjectList = new ArrayList<>();
    List<String> teacherList = new ArrayList<>();
    List<String> startTimeList = new ArrayList<>();
    List<String> endTimeList = new ArrayList<>();
    RecyclerView routineListView;

    public ClassRoutinePages() {
    }

    @SuppressLint("ValidFragment")
    public ClassRoutinePages(List<String> subjectList, List<String> startTimeList, List<String> endTimeList, List<String> teacherList) {
        this.subjectList = subjectList;
        this.startTimeList = startTimeList;
        this.endTimeList = endTimeList;
        this.teacherList = teacherList;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class_routine_pages, container, false);


        routineListView = view.findViewById(R.id.routineListView);
        // Added on a freshly inflated RecyclerView each time onCreateView runs, so decorations do
        // not pile up across view recreations.
        routineListView.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has found routineListView; the arguments go in subject, start,
        // end, teacher order.
        ClassRoutineRecycleAdapter rAdapter = new ClassRoutineRecycleAdapter(getContext(),
                subjectList, startTimeList, endTimeList, teacherList);
        routineListView.setAdapter(rAdapter);


    }
}
