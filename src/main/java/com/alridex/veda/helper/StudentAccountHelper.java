/*
 * Keeps the device's logged-in students as one JSON list in preferences, with the username
 * identifying each student. Every call reads the whole list, changes it in memory and writes all
 * of it back.
 */
package com.alridex.veda.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.alridex.veda.model.Student;
import com.solidfire.gson.Gson;
import com.solidfire.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The students logged in on this device, kept as JSON in the "studentList" preference.
 */
public class StudentAccountHelper {

    private final SharedPreferences prefs;

    public StudentAccountHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public List<Student> getStudentList() {
        List<Student> students = new Gson().fromJson(prefs.getString("studentList", "[]"),
                new TypeToken<List<Student>>() {}.getType());
        // Gson returns null for stored text such as null, so this fallback means callers always
        // get a list they can change.
        return students == null ? new ArrayList<>() : students;
    }

    /** Adds the student, or replaces the stored one with the same username. */
    public void addNewStudent(Student student) {
        List<Student> students = getStudentList();
        removeByUserName(students, student.getUserName());
        // The replacement goes to the end of the list instead of keeping the old position.
        students.add(student);
        saveStudentList(students);
    }

    public Student getLoggedStudent(String userName) {
        for (Student student : getStudentList()) {
            if (student.getUserName().equals(userName)) {
                return student;
            }
        }
        return null;
    }

    void removeStudent(String userName) {
        List<Student> students = getStudentList();
        removeByUserName(students, userName);
        saveStudentList(students);
    }

    private static void removeByUserName(List<Student> students, String userName) {
        // Walks backwards so that a removal never shifts an index not yet visited. Every entry
        // with the username is removed, not only the first.
        for (int i = students.size() - 1; i >= 0; i--) {
            if (students.get(i).getUserName().equals(userName)) {
                students.remove(i);
            }
        }
    }

    private void saveStudentList(List<Student> students) {
        prefs.edit().putString("studentList", new Gson().toJson(students)).apply();
    }
}
