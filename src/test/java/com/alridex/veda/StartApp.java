package com.alridex.veda;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alridex.veda.activities.Dashboard;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/**
 * The start: runs the launcher against the school server stand-in and prints what the first
 * screens show. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = TestSchool.start();
        System.out.println("School server stand-in at " + server.baseUrl());
        Dashboard launcher = Robolectric.buildActivity(Dashboard.class).setup().get();
        System.out.println("Launcher opens: " + shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName());

        Dashboard dashboard = TestSchool.logIn("asha", "asha123", Dashboard.class);
        System.out.println("Logged in as asha; Dashboard shows tabs:");
        TabLayout tabs = dashboard.findViewById(R.id.dashboardTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + i);
        }
        ListView rows = TestSchool.menuRows(dashboard);
        System.out.println("Menu rows:");
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("  " + rows.getItemAtPosition(i));
        }
        server.stop();
    }
}
