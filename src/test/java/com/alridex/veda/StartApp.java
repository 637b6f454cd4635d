/*
 * Prints what the first screens show and asserts nothing. It starts the server, launches a
 * logged-out Dashboard to see where it redirects, then logs in. It then prints the titles on the
 * Home timeline, the Notifications tab (page 1) and the Menu tab, in that order. The server is
 * stopped only after the last step.
 */
package com.alridex.veda;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.xavier_godawari.R;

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
        // A logged-out Dashboard starts another screen; this prints that screen's short class
        // name.
        System.out.println("Launcher opens: " + shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName());

        Dashboard dashboard = TestSchool.logIn("asha", "asha123", Dashboard.class);
        System.out.println("Logged in as asha; Dashboard's tabs: Home, Notifications, Calendar, Menu");
        ListView timeline = dashboard.findViewById(R.id.timelineList);
        // The timeline fills only after the server answers, so the loop waits for it first.
        TestSchool.waitFor(() -> timeline.getCount() > 0);
        System.out.println("Home's timeline:");
        for (int i = 0; i < timeline.getCount(); i++) {
            // Builds a fresh view for each row, with no convertView, just to read its title.
            View row = timeline.getAdapter().getView(i, null, timeline);
            System.out.println("  " + ((TextView) row.findViewById(R.id.timelineEventTitle)).getText());
        }

        ((NonSwipeAbleViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(1);
        // The Notifications fragment, its list and its adapter may not exist yet right after the
        // page switch, hence the null checks.
        TestSchool.waitFor(() -> {
            RecyclerView list = dashboard.findViewById(R.id.notificationRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView notifications = dashboard.findViewById(R.id.notificationRecyclerView);
        System.out.println("Notifications:");
        for (int i = 0; i < notifications.getAdapter().getItemCount(); i++) {
            // Creates a holder of view type 0 for each row and binds it directly, without needing
            // the list to be laid out.
            RecyclerView.ViewHolder row = notifications.getAdapter().createViewHolder(notifications, 0);
            notifications.getAdapter().bindViewHolder(row, i);
            System.out.println("  " + ((TextView) row.itemView.findViewById(R.id.notificationTitleTV)).getText());
        }

        // menuRows switches the pager to page 3 before returning the list.
        ListView rows = TestSchool.menuRows(dashboard);
        System.out.println("Menu rows:");
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("  " + rows.getItemAtPosition(i));
        }
        server.stop();
    }
}
