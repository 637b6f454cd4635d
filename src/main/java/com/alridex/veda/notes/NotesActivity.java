/*
 * Hosts two tabs in a ViewPager, the reading-materials list and its downloaded files, both colored
 * with the stored primary color. onCreate inflates the layout, finds the views, configures the
 * toolbar, then builds the pager.
 */
package com.alridex.veda.notes;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.xavier_godawari.R;

public class NotesActivity extends BaseAppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tlNotes;
    private ViewPager vpNotes;
    private DownloadsViewPagerAdapter adapter;

    private SharedPreferences prefs;
    private String primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // setUpViewPager passes this to Color.parseColor, so the stored value has to be a color
        // string that method accepts.
        primaryColor = prefs.getString("primaryColor", "");
        setStatusBar(primaryColor);

        // Must come before configureToolbar and setUpViewPager, which both use the fields it
        // fills.
        initializeViews();

        configureToolbar(toolbar, getResources().getString(R.string.notes), primaryColor);
        setUpViewPager();
    }

    public void initializeViews() {
        toolbar = findViewById(R.id.assetsToolbar);
        tlNotes = findViewById(R.id.tlNotes);
        vpNotes = findViewById(R.id.vpNotes);
    }

    private void setUpViewPager() {
        adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager());
        // Tab order is the adding order: Notes at position 0, Downloaded at 1.
        // DownloadedNotesFragment gets no arguments, so it falls back to type "notes".
        adapter.addFragment(new NotesFragment(), "Notes");
        adapter.addFragment(new DownloadedNotesFragment(), "Downloaded");
        tlNotes.setBackgroundColor(Color.parseColor(primaryColor));
        // ARGB colors: unselected tab text is white at alpha B4 (180 of 255, about 71%), selected
        // text is opaque white.
        tlNotes.setTabTextColors(Color.parseColor("#B4FFFFFF"), Color.parseColor("#FFFFFF"));
        tlNotes.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        vpNotes.setAdapter(adapter);
        tlNotes.setupWithViewPager(vpNotes);
        // This override only calls super, so selecting a tab just moves the pager to that page.
        tlNotes.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpNotes) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
    }



}
