/*
 * Builds the menu rows from two lists filled in step by addRow, so index i of one always matches
 * index i of the other. A tap either starts the activity stored at its index or, for the one row
 * whose class is null, opens the account popup. The popup is built afresh from the preferences and
 * StudentAccountHelper on each tap, so it reflects the students stored at that moment; its choice
 * leads to LogIn, logOut or UserUtil.setCurrentStudent.
 */
package com.alridex.veda.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.alridex.veda.Account.unused.Account;
import com.alridex.veda.SubjectBasedAttendance.SubjectBasedAttendanceActivity;
import com.alridex.veda.Utilities.UserUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.Downloads;
import com.alridex.veda.activities.Homework;
import com.alridex.veda.activities.AbsentNote;
import com.alridex.veda.activities.Album;
import com.alridex.veda.activities.Routine;
import com.alridex.veda.activities.Appreciation;
import com.alridex.veda.activities.Complain;
import com.alridex.veda.about_us.AboutSchool;
import com.alridex.veda.activities.LibraryActivity;
import com.alridex.veda.activities.MCQActivity;
import com.alridex.veda.activities.Events;
import com.alridex.veda.activities.LogIn;
import com.alridex.veda.activities.Results;
import com.alridex.veda.activities.Videos;
import com.alridex.veda.bus_routes.BusRoutesActivity;
import com.alridex.veda.activities.Settings;
import com.alridex.veda.adapter.LoginPopUpAdapter;
import com.alridex.veda.assignments.AssignmentActivity;
import com.alridex.veda.courseplan.CoursePlanActivity;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.model.LoginPopupModel;
import com.alridex.veda.model.Student;
import com.alridex.veda.notes.NotesActivity;
import com.alridex.veda.online_classs.OnlineClassActivity;
import com.alridex.veda.teacherevaluation.TeacherEvaluationActivity;
import com.alridex.veda.profile.ProfileActivity;
import com.alridex.veda.records.RecordsActivity;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's fourth tab: one row per screen, each starting it, and the account row whose
 * popup adds a student, logs the current one out or switches to another stored one.
 */
public class Menu extends Fragment {

    /**
     * Parallel to screens: titles[i] is the text of row i, screens[i] the activity it starts, with
     * null marking the account row.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Class<?>> screens = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The fragment and its final lists can outlive its view, and onCreateView runs again when
        // the view is rebuilt; without clearing, every row would appear twice.
        titles.clear();
        screens.clear();
        // Rows appear in the order of these calls; each call adds title and class together, so
        // positions stay matched.
        addRow(R.string.events, Events.class);
        addRow(R.string.homeworks, Homework.class);
        addRow(R.string.assignments, AssignmentActivity.class);
        addRow(R.string.notes, NotesActivity.class);
        addRow(R.string.downloads, Downloads.class);
        addRow(R.string.online_class, OnlineClassActivity.class);
        addRow(R.string.course_plan, CoursePlanActivity.class);
        addRow(R.string.appreciation, Appreciation.class);
        addRow(R.string.suggestions, Complain.class);
        addRow(R.string.about_school, AboutSchool.class);
        addRow(R.string.bus_routes, BusRoutesActivity.class);
        addRow(R.string.library, LibraryActivity.class);
        addRow(R.string.results, Results.class);
        addRow(R.string.videos, Videos.class);
        addRow(R.string.routine, Routine.class);
        addRow(R.string.gallery, Album.class);
        addRow(R.string.leaveNote, AbsentNote.class);
        addRow(R.string.e_classroom, MCQActivity.class);
        addRow(R.string.teacher_evaluation, TeacherEvaluationActivity.class);
        addRow(R.string.accountString, Account.class);
        addRow(R.string.settings, Settings.class);
        addRow(R.string.profile, ProfileActivity.class);
        addRow(R.string.records, RecordsActivity.class);
        addRow(R.string.subjectAttendance, SubjectBasedAttendanceActivity.class);
        // The only null entry; the click handler takes any null as the account row, so a screen
        // must never be added with null.
        addRow(R.string.account, null);

        ListView listView = view.findViewById(R.id.menuListView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (screens.get(position) == null) {
                showAccountPopup();
            } else {
                startActivity(new Intent(getActivity(), screens.get(position)));
            }
        });
        return view;
    }

    private void addRow(int title, Class<?> screen) {
        // getString needs the fragment attached, which holds while onCreateView runs.
        titles.add(getString(title));
        screens.add(screen);
    }

    /**
     * Row 0 adds a student; then the current student, whose row logs it out; then the other
     * stored students, whose rows make them current.
     */
    private void showAccountPopup() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String userName = prefs.getString("userName", "");
        List<Student> students = new ArrayList<>();
        // current can be null; it is then not listed, and since no list entry equals null, no row
        // logs out.
        Student current = new StudentAccountHelper(requireContext()).getLoggedStudent(userName);
        if (current != null) {
            students.add(current);
        }
        // The stored list is filtered by user name so the current student, already first, is not
        // listed twice.
        for (Student student : new StudentAccountHelper(requireContext()).getStudentList()) {
            if (!student.getUserName().equals(userName)) {
                students.add(student);
            }
        }
        LoginPopupModel model = new LoginPopupModel();
        // Popup rows are Add first, then the students in list order, so row which maps to
        // students[which - 1].
        model.addRow(getString(R.string.addStudent), R.mipmap.ic_add_student);
        for (Student student : students) {
            model.addRow(student.getName(), R.mipmap.ic_student);
        }
        new AlertDialog.Builder(requireContext())
                .setAdapter(new LoginPopUpAdapter(requireContext(), model), (dialog, which) -> {
                    // With "a" current and "b", "c" stored, rows are Add, a, b, c; row 1 is
                    // students[0], the very object held in current (compared with ==), so it logs
                    // out, while row 3 makes "c" current.
                    if (which == 0) {
                        startActivity(new Intent(getActivity(), LogIn.class));
                    } else if (students.get(which - 1) == current) {
                        logOut();
                    } else {
                        new UserUtil().setCurrentStudent(requireActivity(),
                                students.get(which - 1).getStudentDetails(), false);
                    }
                })
                .show();
    }

    private void logOut() {
        // Both outcomes only show the message UserUtil returns, as a success or a warning toast.
        new UserUtil().logOutJSON(requireActivity(), new UserUtil.LogOutCallBack() {
            @Override
            public void onLogOutSuccess(String success) {
                Utilities.CustomToast.show(success, Utilities.CustomToast.SUCCESS);
            }

            @Override
            public void onLogOutFailure(String failure) {
                Utilities.CustomToast.show(failure, Utilities.CustomToast.WARNING);
            }
        });
    }
}
