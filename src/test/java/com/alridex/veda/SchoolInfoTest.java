/*
 * Robolectric tests for the informational screens: the about-school tabs, bus routes and their
 * detail, the library loans, results and videos. Every test starts a fresh SchoolServer and logs
 * in the same student at the dashboard, then opens its screen with the intent the dashboard menu
 * produces. Screens are read through texts(), which collects the visible, non-empty TextView texts
 * under a view depth-first, so each assertion compares one flat list in layout order.
 * TestSchool.rebind is used to check that a row view reused for another item resets what it showed
 * before.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.rebind;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.about_us.AboutSchool;
import com.alridex.veda.activities.ChangePasswordFirstTime;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.activities.LibraryActivity;
import com.alridex.veda.activities.Results;
import com.alridex.veda.activities.Videos;
import com.alridex.veda.bus_routes.BusRoutesActivity;
import com.alridex.veda.bus_routes.BusRoutesDetail;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolInfoTest {

    private SchoolServer server;
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
        // All tests but one start from this logged-in dashboard; the library test for a student
        // with no loans logs in a second user as well.
        dashboard = logIn("asha", "asha123", Dashboard.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutSchoolShowsTheIntroductionAndThePrincipalsMessageWithPhoto() {
        AboutSchool about = openAbout();
        TabLayout tabs = about.findViewById(R.id.aboutTabLayout);
        // Five tabs, read through page(); the principal's message is the second tab.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Principal's message", tabs.getTabAt(1).getText().toString());
        assertEquals(List.of("Xavier Godawari School was founded in 1998 in Godawari, Lalitpur.",
                "It teaches some 900 students from nursery to class ten."), page(about, 0));
        assertEquals(List.of("Dear parents and students, welcome to a new school year.", "Let us learn together."),
                page(about, 1));
        // Only one principal_image is in the activity tree at this point, the first message row's,
        // so this lookup finds that row's photo.
        assertEquals(View.VISIBLE, about.findViewById(R.id.principal_image).getVisibility());
        // The first row's view, reused for the second message, hides the photo.
        RecyclerView messages = ((FragmentPagerAdapter) ((ViewPager) about.findViewById(R.id.aboutViewPager))
                .getAdapter()).getItem(1).getView().findViewById(R.id.ruleRecyclerView);
        assertEquals(View.GONE, rebind(messages, 0, 1).findViewById(R.id.principal_image).getVisibility());
    }

    @Test
    public void aboutSchoolShowsTheRulesStaffByDepartmentAndContacts() {
        AboutSchool about = openAbout();
        assertEquals(List.of("Students must reach school by 9:45 AM.", "Mobile phones are not allowed in class.",
                "The school uniform is worn every day except Friday."), page(about, 2));
        // The staff page shows a department header, then each person's name followed by the
        // department again, so department names repeat.
        assertEquals(List.of("Administration", "Sita Gurung", "Administration", "Maya Tamang", "Administration",
                "Science", "Hari Adhikari", "Science", "Binod Joshi", "Science"), page(about, 3));
        // Contacts come as label and value pairs in the order address, email, phone, fax.
        assertEquals(List.of("Address", "Godawari-5, Lalitpur", "Email", "office@school-api.example",
                "Phone", "01-5560123", "Fax", "01-5560124"), page(about, 4));
    }

    @Test
    public void busRoutesShowTheirEndsAndOpenTheirStops() {
        BusRoutesActivity routes = Robolectric.buildActivity(BusRoutesActivity.class,
                openFromMenu(dashboard, "Bus routes")).setup().get();
        RecyclerView list = routes.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        // Each row gives its name, start and end; the second route has neither, and both show the
        // same placeholder text.
        assertEquals(List.of("Route 1", "Lagankhel", "Godawari", "Route 2", "Not available", "Not available"),
                texts(list));
        // Route 2's red border is its own: each row mutates its own background.
        assertNotSame(list.getChildAt(0).findViewById(R.id.llBorderLayout).getBackground().getConstantState(),
                list.getChildAt(1).findViewById(R.id.llBorderLayout).getBackground().getConstantState());

        // The click goes to the row's card view, not to the row itself, and it starts the detail
        // screen.
        list.getChildAt(0).findViewById(R.id.CvMain).performClick();
        Intent intent = nextStarted(routes);
        assertEquals(BusRoutesDetail.class.getName(), intent.getComponent().getClassName());
        BusRoutesDetail detail = Robolectric.buildActivity(BusRoutesDetail.class, intent).setup().get();
        // The detail is read from the content root: the route name, a departure line, then the
        // stops in order.
        assertEquals(List.of("Route 1", "Leaves Lagankhel at 7:30 AM.", "Lagankhel", "Satdobato", "Godawari"),
                texts(detail.findViewById(android.R.id.content)));
    }

    @Test
    public void libraryShowsTheStudentsLoansWithOverdueBooksMarked() {
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class,
                openFromMenu(dashboard, "Library")).setup().get();
        RecyclerView list = library.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 3);
        // Each loan row gives the title, due date and issue date, then a status line: an expired
        // return date, not returned yet, or the date it was returned.
        assertEquals(List.of("Muna Madan", "Due Date: Jan 16, 2020", "Issued Date: Jan 2, 2020", "Return Date Expired.",
                "A Brief History of Time", "Due Date: Mar 15, 2099", "Issued Date: Mar 1, 2024", "Book not returned yet",
                "Seto Bagh", "Due Date: Feb 15, 2024", "Issued Date: Feb 1, 2024", "Return Date: Feb 10, 2024"),
                texts(list));
        TextView expired = list.getChildAt(0).findViewById(R.id.returned_date);
        // The expired status is drawn in the red colour resource.
        assertEquals(library.getColor(R.color.red), expired.getCurrentTextColor());
        // The overdue book's row, reused for one that is not overdue, loses the red tint.
        assertNull(((ImageView) rebind(list, 0, 1).findViewById(R.id.indication)).getColorFilter());
    }

    @Test
    public void studentWithoutLoansIsTold() {
        // A user who lands on the first-time password change screen; the library is then opened
        // without a menu intent.
        logIn("nisha", "welcome", ChangePasswordFirstTime.class);
        Robolectric.buildActivity(LibraryActivity.class).setup();
        // With no loans there is no list to poll, so the test waits for a toast to appear.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No books have been issued to you.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsShowTheStudentsPercentages() {
        Results results = Robolectric.buildActivity(Results.class, openFromMenu(dashboard, "Results")).setup().get();
        ListView list = results.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2);
        // Each result row gives the exam name and its percentage.
        assertEquals(List.of("First Terminal", "82.4%", "Second Terminal", "87.4%"), texts(list));
    }

    @Test
    public void videosOpenTheirLinks() {
        Videos videos = Robolectric.buildActivity(Videos.class, openFromMenu(dashboard, "Videos")).setup().get();
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("Annual Sports Day", "Science Exhibition"), texts(list));
        // Clicking the second video starts a VIEW intent whose data is that video's link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = nextStarted(videos);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=QwErTy98765", intent.getDataString());
    }

    private AboutSchool openAbout() {
        AboutSchool about = Robolectric.buildActivity(AboutSchool.class, openFromMenu(dashboard, "About school"))
                .setup().get();
        // Tabs are added only after the about answer arrives, so the test polls for at least one.
        waitFor(() -> ((TabLayout) about.findViewById(R.id.aboutTabLayout)).getTabCount() > 0);
        return about;
    }

    /** The texts a tab of AboutSchool shows, once it is the current one. */
    private static List<String> page(AboutSchool about, int tab) {
        ViewPager pager = about.findViewById(R.id.aboutViewPager);
        // Selecting the tab first lets the pager create that page before its view is read.
        pager.setCurrentItem(tab);
        waitFor(() -> pager.getAdapter() != null);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // The page's rows are bound later than the page itself, so the test polls until some text
        // shows.
        waitFor(() -> !texts(page).isEmpty());
        return texts(page);
    }

    /** The non-empty texts of the visible TextViews under this view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden and empty TextViews are skipped, so placeholders the screen hides never reach the
        // list.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
