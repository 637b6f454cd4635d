/*
 * Fetches "aboutSchool" once and builds five tabs in a fixed order: introduction, principal's
 * message, rules, staff and contacts. The introduction, message and staff tabs get the whole raw
 * answer and parse it themselves in AboutSchoolPage. Rules get the parsed "rules" string list.
 * Contacts get five fields read from the "contacts" object. If the answer is malformed, no tab is
 * shown and a parsing toast appears.
 */
package com.alridex.veda.about_us;

import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.Rules;
import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.fragment.Contacts;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.xavier_godawari.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The school's introduction, principal's message, rules, staff and contacts, one tab each, from
 * the server's aboutSchool answer.
 */
public class AboutSchool extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.about_school), primaryColor);
        SchoolRequest.get("aboutSchool", this::showPages, error -> Utilities.CustomToast.networkErrorToast());
    }

    private void showPages(String response) {
        // The answer can arrive after the screen is closed. In that case nothing is built on a
        // destroyed activity.
        if (isDestroyed()) {
            return;
        }
        try {
            JsonObject about = JsonParser.parseString(response).getAsJsonObject();
            // Everything is read here, before any page is shown, so a missing "contacts" object or
            // field fails the whole screen instead of one tab.
            JsonObject contacts = about.getAsJsonObject("contacts");
            DownloadsViewPagerAdapter adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(AboutSchoolPage.newInstance(AboutSchoolPage.INTRODUCTION, response), getString(R.string.introduction));
            adapter.addFragment(AboutSchoolPage.newInstance(AboutSchoolPage.MESSAGE, response), getString(R.string.principals_message));
            adapter.addFragment(new Rules().newInstance(AboutSchoolPage.strings(about, "rules")), getString(R.string.rules));
            adapter.addFragment(AboutSchoolPage.newInstance(AboutSchoolPage.STAFF, response), getString(R.string.staff));
            // get returns null for a missing key. getAsString then throws a NullPointerException,
            // which is caught below.
            adapter.addFragment(new Contacts().newInstance(contacts.get("name").getAsString(),
                    contacts.get("address").getAsString(), contacts.get("email").getAsString(),
                    contacts.get("phone").getAsString(), contacts.get("fax").getAsString()), getString(R.string.contacts));
            ViewPager viewPager = findViewById(R.id.aboutViewPager);
            viewPager.setAdapter(adapter);
            ((TabLayout) findViewById(R.id.aboutTabLayout)).setupWithViewPager(viewPager);
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            Utilities.CustomToast.parsingErrorToast();
        }
    }
}
