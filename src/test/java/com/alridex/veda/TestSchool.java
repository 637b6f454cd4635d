/*
 * Static helpers shared by the test classes. start must come first, since the app reads the server
 * URL it sets. waitFor is the only way the tests let asynchronous work finish: it runs the main
 * looper and polls a condition. The other helpers build on it. submitLogIn fills in and submits
 * LogIn, nextStarted waits for and takes the next started Intent, and logIn combines the two to
 * open the expected screen. menuRows and openFromMenu reach the dashboard's Menu tab, and rebind
 * reproduces a recycled RecyclerView holder.
 */
package com.alridex.veda;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.LogIn;
import com.alridex.veda.fragment.Menu;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.xavier_godawari.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Starts the school server stand-in, points the app at it, logs in through LogIn and waits for
 * network answers while running the main looper.
 */
public final class TestSchool {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private TestSchool() {
    }

    public static SchoolServer start() throws Exception {
        // FileProvider keeps the roots it found for an authority in a static map, and each test has
        // its own data directory: forget the previous test's roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Reads the private static field by name; if FileProvider has no field called "sCache",
        // start throws NoSuchFieldException.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SchoolServer server = new SchoolServer(0);
        // A static field overwritten by each test, so every request the app makes afterwards goes
        // to this test's server.
        AppConstants.SERVER_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time: thirty seconds from the first call.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Runs the tasks queued on the main thread, such as answers posted back from network
            // threads, before the condition is checked.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to progress between passes; an
                // interrupt ends the wait as a failed assertion.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the username and password into LogIn, taps Log in and returns LogIn. */
    public static LogIn submitLogIn(String username, String password) {
        // Builds a fresh LogIn on each call, so nothing typed earlier carries over.
        LogIn logIn = Robolectric.buildActivity(LogIn.class).setup().get();
        ((EditText) logIn.findViewById(R.id.etUsername)).setText(username);
        ((EditText) logIn.findViewById(R.id.etPassword)).setText(password);
        logIn.findViewById(R.id.btnLogin).performClick();
        return logIn;
    }

    /** The screen the activity starts next, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        // Peeking leaves the Intent queued and getNextStartedActivity removes it, so each started
        // screen is returned once and a second call waits for the next one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the student in and opens the screen the login leads to. */
    public static <T extends Activity> T logIn(String username, String password, Class<T> expected) {
        Intent next = nextStarted(submitLogIn(username, password));
        assertNotNull(next.getComponent());
        // Failing with the opened class name shows where the login really led, for example
        // ChangePasswordFirstTime instead of Dashboard.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("login opened " + next.getComponent().getClassName());
        }
        // The login's Intent is passed on, so the opened screen receives its extras.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The dashboard's Menu tab, opened; returns its list of rows. */
    public static ListView menuRows(Dashboard dashboard) {
        ((NonSwipeAbleViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(3);
        // Page 3 is the Menu tab; its fragment exists only once it has been added, and its view
        // only once that view has been created.
        waitFor(() -> menu(dashboard) != null && menu(dashboard).getView() != null);
        return menu(dashboard).getView().findViewById(R.id.menuListView);
    }

    /** Taps the Menu row with this title and returns the screen it starts. */
    public static Intent openFromMenu(Dashboard dashboard, String title) {
        ListView rows = menuRows(dashboard);
        for (int i = 0; i < rows.getCount(); i++) {
            // Row items are compared by equals with the title, and the first match is tapped.
            if (rows.getItemAtPosition(i).equals(title)) {
                rows.performItemClick(null, i, i);
                return nextStarted(dashboard);
            }
        }
        throw new AssertionError("no Menu row " + title);
    }

    /** Binds one holder of the list's adapter to row first, then, as scrolling reuses it, to row then. */
    @SuppressWarnings("unchecked")
    public static View rebind(RecyclerView list, int first, int then) {
        // The holder is created for first's view type, then bound to first and then to then, so it
        // carries over whatever state binding first left behind.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /**
     * Returns null until the Menu fragment has been added to the dashboard.
     */
    private static Fragment menu(Dashboard dashboard) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Menu) {
                return fragment;
            }
        }
        return null;
    }
}
