/*
 * Holds the lists and date given to its constructor and passes all of them to a HomeworkAdapter
 * each time the view is built; nothing is fetched, read or changed here.
 */
package com.alridex.veda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alridex.veda.adapter.HomeworkAdapter;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's homework (a Homework tab): the parallel lists, one element per item, shown through
 * HomeworkAdapter.
 */
public class HomeworkFragment extends Fragment {

    private final List<String> subjects, titles, days, status, obtainedPoints, totalPoints;
    private final List<List<String>> images;
    /**
     * One value for the whole day, unlike the per-item lists above.
     */
    private final String date;

    /** What Android calls when it recreates the screen: the day's lists are not kept, so it is empty. */
    public HomeworkFragment() {
        this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "", new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
    }

    public HomeworkFragment(List<String> subjects, List<String> titles, List<String> days, String date,
                            List<String> status, List<List<String>> images, List<String> obtainedPoints,
                            List<String> totalPoints) {
        // The lists are kept by reference, not copied, so changes the caller makes later appear
        // the next time the view is built.
        this.subjects = subjects;
        this.titles = titles;
        this.days = days;
        this.date = date;
        this.status = status;
        this.images = images;
        this.obtainedPoints = obtainedPoints;
        this.totalPoints = totalPoints;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments go to HomeworkAdapter in this fragment's constructor order, with date
        // between days and status, not in the field declaration order.
        View view = inflater.inflate(R.layout.fragment_homework, container, false);
        ((ListView) view.findViewById(R.id.homeworkListView)).setAdapter(new HomeworkAdapter(getActivity(), subjects,
                titles, days, date, status, images, obtainedPoints, totalPoints));
        return view;
    }
}
