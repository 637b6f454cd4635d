/*
 * Lists the student's per-subject attendance as one tab per month. onCreate colours the toolbar
 * and tabs from the "primaryColor" preference. Then, only when online, it posts the
 * "subjectAttendance" request. showMonths reads the answer: a status other than "true" shows the
 * server's message; otherwise each element of "data" becomes a SubjectBasedMonthAttendanceModel.
 * Each model is passed whole to a SubjectBasedAttendanceDetail page and titled with its month.
 * Offline, the screen stays with empty tabs after a toast.
 */
package com.alridex.veda.SubjectBasedAttendance;

import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.SubjectBasedAttendance.fragment.SubjectBasedAttendanceDetail;
import com.alridex.veda.SubjectBasedAttendance.model.SubjectBasedMonthAttendanceModel;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The student's attendance per subject: one tab per month the server has ("Today" among them when
 * the day's attendance is taken), each a SubjectBasedAttendanceDetail.
 */
public class SubjectBasedAttendanceActivity extends BaseAppCompatActivity {

    private TabLayout tlAttendance;
    private ViewPager vpAttendance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_attendance);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.attendanceToolbar), getString(R.string.subjectAttendance), primaryColor);
        tlAttendance = findViewById(R.id.tlAttendance);
        vpAttendance = findViewById(R.id.vpAttendance);
        tlAttendance.setBackgroundColor(Color.parseColor(primaryColor));
        // Unselected tabs use the first colour; the selected tab uses plain white.
        tlAttendance.setTabTextColors(Color.parseColor("#B4FFFFFF"), Color.WHITE);
        if (!new Utilities(this).hasInternetConnection()) {
            Utilities.CustomToast.noInternetConnectionToast();
            // Returning here means no request is sent and no tabs are built. The screen must be
            // reopened to retry.
            return;
        }
        // The request is sent with only the fields SchoolRequest.fields() supplies. A successful
        // answer goes to showMonths; a network failure only shows a toast.
        SchoolRequest.post("subjectAttendance", SchoolRequest.fields(), this::showMonths,
                error -> Utilities.CustomToast.networkErrorToast());
    }

    private void showMonths(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The status is compared as text, so only the exact value "true" counts as success. In
            // every other case the server's "message", or empty text if it is absent, is shown as
            // a warning.
            if (!object.getString("status").equals("true")) {
                Utilities.CustomToast.show(object.optString("message"), Utilities.CustomToast.WARNING);
                return;
            }
            // Tabs appear in the order of the "data" array, so the server decides where "Today"
            // sits among the months.
            List<SubjectBasedMonthAttendanceModel> months = new Gson().fromJson(object.getJSONArray("data").toString(),
                    new TypeToken<List<SubjectBasedMonthAttendanceModel>>() {
                    }.getType());
            DownloadsViewPagerAdapter adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager());
            for (SubjectBasedMonthAttendanceModel month : months) {
                Bundle args = new Bundle();
                // The month model is passed whole through the arguments. This is why both
                // attendance models implement Serializable.
                args.putSerializable("data", month);
                SubjectBasedAttendanceDetail page = new SubjectBasedAttendanceDetail();
                page.setArguments(args);
                adapter.addFragment(page, month.getMonth());
            }
            // The adapter is set only after every page has been added. setupWithViewPager then
            // takes each tab's title from the month names given to addFragment.
            vpAttendance.setAdapter(adapter);
            tlAttendance.setupWithViewPager(vpAttendance);
        } catch (JSONException e) {
            // This is reached when the answer is not JSON or lacks "status" or "data".
            Utilities.CustomToast.parsingErrorToast();
        }
    }
}
