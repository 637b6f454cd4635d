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

import com.alridex.veda.Utilities.UserUtil;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.Downloads;
import com.alridex.veda.activities.LogIn;
import com.alridex.veda.adapter.LoginPopUpAdapter;
import com.alridex.veda.assignments.AssignmentActivity;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.model.LoginPopupModel;
import com.alridex.veda.model.Student;
import com.alridex.veda.notes.NotesActivity;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's fourth tab: one row per screen, each starting it, and the account row whose
 * popup adds a student, logs the current one out or switches to another stored one.
 */
public class Menu extends Fragment {

    private final List<String> titles = new ArrayList<>();
    private final List<Class<?>> screens = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        titles.clear();
        screens.clear();
        addRow(R.string.assignments, AssignmentActivity.class);
        addRow(R.string.notes, NotesActivity.class);
        addRow(R.string.downloads, Downloads.class);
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
        Student current = new StudentAccountHelper(requireContext()).getLoggedStudent(userName);
        if (current != null) {
            students.add(current);
        }
        for (Student student : new StudentAccountHelper(requireContext()).getStudentList()) {
            if (!student.getUserName().equals(userName)) {
                students.add(student);
            }
        }
        LoginPopupModel model = new LoginPopupModel();
        model.addRow(getString(R.string.addStudent), R.mipmap.ic_add_student);
        for (Student student : students) {
            model.addRow(student.getName(), R.mipmap.ic_student);
        }
        new AlertDialog.Builder(requireContext())
                .setAdapter(new LoginPopUpAdapter(requireContext(), model), (dialog, which) -> {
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
