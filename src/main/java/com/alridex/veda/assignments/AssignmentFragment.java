/*
 * Shows the student's assignments, fetched from the "assignmentList" endpoint and grouped by date
 * in AssignmentListAdapterRV. onViewCreated wires the view once, and onResume then refetches on
 * every resume. Each fetch replaces the adapter data, toggles the empty placeholder and schedules
 * reminders. Reminders are one-shot AlarmManager broadcasts to AssignmentReminderService, two per
 * pending assignment, with the ids recorded in a per-student preference set.
 */
package com.alridex.veda.assignments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AssignmentListAdapterRV;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.AssignmentAssignment;
import com.alridex.veda.model.AssignmentListOfDataModel;
import com.alridex.veda.services.AssignmentReminderService;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The assignments tab: the student's assignments by date, newest first; an assignment opens its
 * detail and submission. Reloaded whenever the tab comes back, so a submission shows at once.
 * Every assignment still to be submitted gets two deadline reminders: a day and an hour before.
 */
public class AssignmentFragment extends Fragment {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3_600_000L;
    private SharedPreferences prefs;
    private AssignmentListAdapterRV adapter;
    private RelativeLayout no_data_placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);
        RecyclerView recyclerView = view.findViewById(R.id.rvAssignments);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; onResume supplies the rows through setData.
        adapter = new AssignmentListAdapterRV(requireActivity(), new ArrayList<>(), prefs.getString("primaryColor", ""), "assignments");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a connection nothing is requested, and the list keeps whatever it last showed.
        if (!new Utilities(requireContext()).hasInternetConnection()) {
            Utilities.CustomToast.noInternetConnectionToast();
            return;
        }
        SchoolRequest.post("assignmentList", SchoolRequest.fields(), response -> {
            // The reply can arrive after the view is destroyed. Touching the adapter or calling
            // requireContext would then fail, so the reply is dropped.
            if (getView() == null) {
                return;
            }
            try {
                JSONObject result = new JSONObject(response);
                List<AssignmentListOfDataModel> dates = new ArrayList<>();
                // A status other than "true" still clears the list: dates stays empty, so the
                // placeholder shows and no reminders are set.
                if (result.getString("status").equalsIgnoreCase("true")) {
                    dates = new Gson().fromJson(result.getString("data"), new TypeToken<List<AssignmentListOfDataModel>>() {
                    }.getType());
                } else {
                    Utilities.CustomToast.show(result.getString("message"), Utilities.CustomToast.WARNING);
                }
                adapter.setData(dates);
                showPlaceholder(dates.isEmpty());
                scheduleReminders(dates);
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }

    /**
     * The placeholder's image and texts are filled on every call, whether it is shown or hidden.
     */
    private void showPlaceholder(boolean show) {
        no_data_placeholder.setVisibility(show ? View.VISIBLE : View.GONE);
        ((ImageView) no_data_placeholder.findViewById(R.id.no_data_holder_iv)).setImageResource(R.mipmap.no_files_found_placeholder);
        ((TextView) no_data_placeholder.findViewById(R.id.no_data_header)).setText("No Assignments");
        ((TextView) no_data_placeholder.findViewById(R.id.no_data_footer)).setText("Looks like you don't have any assignments.");
    }

    /**
     * Request codes are the assignment's id and the id with "1" appended, and the ids are kept in
     * the pref set "assignment"+studentId, which the detail screen and logout cancel by.
     */
    private void scheduleReminders(List<AssignmentListOfDataModel> dates) {
        AlarmManager alarmManager = (AlarmManager) requireContext().getSystemService(Context.ALARM_SERVICE);
        String key = "assignment" + prefs.getString("studentId", "");
        // The stored set is copied because the set returned by getStringSet must not be modified
        // in place.
        Set<String> scheduled = new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
        Utilities utilities = new Utilities(requireContext());
        for (AssignmentListOfDataModel date : dates) {
            for (AssignmentAssignment assignment : date.getAssignmentAssignmentList()) {
                // Skipped are assignments that need no submission, those with a non-empty checked
                // status, and those whose deadline has already passed.
                long deadline = utilities.getMillisecond(assignment.getDeadline());
                if (!assignment.getSubmission_needed().equals("1") || !assignment.getChecked_status().isEmpty()
                        || deadline <= System.currentTimeMillis()) {
                    continue;
                }
                Intent intent = new Intent(requireContext(), AssignmentReminderService.class);
                intent.putExtra("title", assignment.getSubject() + ": " + assignment.getTitle());
                intent.putExtra("message", "Submit it by " + Utilities.convertIntoDateAndTime(assignment.getDeadline()));
                // Example: a deadline of 18:00 tomorrow gives reminders at 18:00 today and 17:00
                // tomorrow. setReminder drops any time already past, so a deadline 5 hours away
                // gets only the hour-before reminder.
                setReminder(alarmManager, Integer.parseInt(assignment.getId()), deadline - 24 * HOUR, intent);
                // Both alarms carry the same extras; only the request code differs, which keeps
                // the two PendingIntents distinct. Id "42" gives codes 42 and 421, and a
                // non-numeric id makes parseInt throw.
                setReminder(alarmManager, Integer.parseInt(assignment.getId() + "1"), deadline - HOUR, intent);
                // The id is recorded even when only one alarm, or neither, was set.
                scheduled.add(assignment.getId());
            }
        }
        // Ids from earlier runs stay in the set; each run only adds new ones.
        prefs.edit().putStringSet(key, scheduled).apply();
    }

    /**
     * Reusing a code with FLAG_UPDATE_CURRENT updates the existing PendingIntent's extras. Setting
     * an alarm with an equal PendingIntent replaces the earlier alarm, so refetching does not
     * stack duplicates.
     */
    private void setReminder(AlarmManager alarmManager, int code, long time, Intent intent) {
        if (time > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time,
                    PendingIntent.getBroadcast(requireContext(), code, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
