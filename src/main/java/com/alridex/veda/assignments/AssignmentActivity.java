/*
 * Builds a two-page tabbed screen. A pager adapter receives the assignments list fragment and a
 * downloaded-files fragment, and the tab strip is then bound to the pager. All colours come from
 * the stored primaryColor preference.
 */
package com.alridex.veda.assignments;

import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.notes.DownloadedNotesFragment;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Two tabs, as on the reading materials screen: the student's assignments, and the assignment
 * files downloaded to this device.
 */
public class AssignmentActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.assignmentToolbar), getString(R.string.assignments), primaryColor);

        DownloadsViewPagerAdapter adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AssignmentFragment(), getString(R.string.assignments));
        DownloadedNotesFragment downloaded = new DownloadedNotesFragment();
        // Arguments must be set before the fragment is handed to the pager, so that the fragment
        // can read them when it is created.
        Bundle arguments = new Bundle();
        arguments.putString("type", "assignments");
        downloaded.setArguments(arguments);
        adapter.addFragment(downloaded, "Downloaded");
        ViewPager pager = findViewById(R.id.vpAssignments);
        TabLayout tabs = findViewById(R.id.tlAssignments);
        // Color.parseColor throws on an empty string, so this screen needs primaryColor to have
        // been stored earlier.
        tabs.setBackgroundColor(Color.parseColor(primaryColor));
        tabs.setTabTextColors(Color.parseColor("#B4FFFFFF"), Color.parseColor("#FFFFFF"));
        tabs.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the adapter's page titles.
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
    }
}
