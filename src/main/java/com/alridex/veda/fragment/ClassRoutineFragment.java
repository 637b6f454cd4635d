/*
 * Shows a weekly class routine as swipeable day pages under a tab strip, together with the
 * student's class and section. On activity creation it reads the theme colour and the current user
 * name from default shared preferences. It then parses the profile JSON stored under
 * "studentProfileDetail" plus that name to build the grade line, and finally builds the tabs. Each
 * ClassRoutine becomes one ClassRoutinePages page titled by its day and filled with parallel lists
 * of subject, start time, end time and teacher. An empty routine list shows the no-data
 * placeholder instead.
 */
package com.alridex.veda.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.adapter.RoutineAdapter;
import com.alridex.veda.model.ClassRoutine;
import com.alridex.veda.model.ClassRoutineDetail;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoutineFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout classRoutineTab;
    private View view;
    private RelativeLayout dataLayout, no_data_placeholder;
    private TextView  tvGradeSection;
    private SharedPreferences sharedPreferences;
    /**
     * primaryColor goes through Color.parseColor for the selected tab text and indicator, so the
     * stored value must be in a form that method accepts, such as "#RRGGBB"; otherwise it throws
     * IllegalArgumentException.
     */
    private String primaryColor, userName;

    /**
     * Supplied through the list constructor. A fragment the framework recreates starts with it
     * empty and shows no routine until the screen replaces it.
     */
    private List<ClassRoutine> classRoutineList = new ArrayList<>();

    public ClassRoutineFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassRoutineFragment(List<ClassRoutine> classRoutineList) {
        this.classRoutineList = classRoutineList;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.class_routine_fragment, container, false);
        initializeViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        getThemeColor();
        userName = sharedPreferences.getString("userName", "");
        // The key is the fixed prefix joined directly to the user name; for user name "u1" it is
        // "studentProfileDetailu1".
        String jsonData = sharedPreferences.getString("studentProfileDetail"+userName, "");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String grade = jsonObject.getString("class");
            String section = jsonObject.getString("section");
            // The class1 string comes first, then the grade, " - ", and the section; grade "5"
            // with section "A" ends in "5 - A". If the JSON or either key is missing, the catch
            // leaves the text as inflated and the tabs are still built.
            String gradeSection = getResources().getString(R.string.class1) + grade + " - " + section;
            tvGradeSection.setText(gradeSection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setClassRoutineTab();
    }

    private void getThemeColor() {
        primaryColor = sharedPreferences.getString("primaryColor", "");

    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void initializeViews() {
        classRoutineTab = view.findViewById(R.id.classRoutineTab);
        viewPager = view.findViewById(R.id.classRoutineViewPager);
        dataLayout = view.findViewById(R.id.dataLayout);
        tvGradeSection = view.findViewById(R.id.tvGradeSection);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);
    }

    /**
     * Builds one page per day. Fresh lists are allocated on every pass because each page keeps the
     * references it is given; reusing one set would leave every page showing the accumulated
     * periods of all days.
     */
    private void setClassRoutineViewPager(ViewPager classRoutineViewPager, List<ClassRoutine> classRoutineList) {
        RoutineAdapter mAdapter = new RoutineAdapter(getChildFragmentManager());

        List<String> subjectList = new ArrayList<>();
        List<String> startTimeList = new ArrayList<>();
        List<String> endTimeList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        List<String> dayList = new ArrayList<>();

        for (int i = 0; i < classRoutineList.size(); i++) {
            ClassRoutine classRoutine = classRoutineList.get(i);
            subjectList = new ArrayList<>();
            startTimeList = new ArrayList<>();
            endTimeList = new ArrayList<>();
            nameList = new ArrayList<>();

            // dayList gains exactly one entry per pass, so dayList.get(i) below is the day just
            // added and serves as this page's tab title.
            dayList.add(classRoutine.getDay());

            List<ClassRoutineDetail> classRoutineDetailList = classRoutine.getDetailList();
            for (int j = 0; j < classRoutineDetailList.size(); j++) {

                ClassRoutineDetail classRoutineDetail = classRoutineDetailList.get(j);
                subjectList.add(classRoutineDetail.getSubject());
                startTimeList.add(classRoutineDetail.getStartTime());
                endTimeList.add(classRoutineDetail.getEndTime());
                nameList.add(classRoutineDetail.getTeacherName());
            }

            mAdapter.addClassFragment(new ClassRoutinePages(subjectList, startTimeList, endTimeList, nameList), dayList.get(i));
        }
        classRoutineViewPager.setAdapter(mAdapter);
    }

    /**
     * An empty adapter is attached first. In the non-empty case setClassRoutineViewPager replaces
     * it; unselected tab text is a fixed grey.
     */
    private void setClassRoutineTab() {
        RoutineAdapter mAdapter = new RoutineAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        classRoutineTab.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        classRoutineTab.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));

        if (classRoutineList.size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.GONE);

            setClassRoutineViewPager(viewPager, classRoutineList);
            // Runs after the real adapter is set, so the tabs are created from that adapter's
            // pages and titles.
            classRoutineTab.setupWithViewPager(viewPager);
        } else {
            dataLayout.setVisibility(View.GONE);

            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView no_data_holder_image = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(getContext()).load(R.mipmap.no_routines).into(no_data_holder_image);
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_header))).setText("No Class Routines");
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_footer))).setText("Looks like you dont have anything in your class routines.");

        }
    }
}
