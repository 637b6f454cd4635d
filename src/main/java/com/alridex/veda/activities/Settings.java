/*
 * A settings screen with a themed toolbar and status bar over a six-row list. The rows come from
 * three parallel lists of titles, details and icons, which SettingsAdapter receives together. A
 * row's position picks its action in the click switch. Calendar and timeline settings open only
 * for a logged-in user, language opens directly, and the fourth and fifth rows open web pages. The
 * last row, which shows the app version, has no action.
 */
package com.alridex.veda.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.alridex.veda.adapter.SettingsAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class Settings extends AppCompatActivity{
    private ListView settingListView;
    private Toolbar toolbar;
    private SharedPreferences prefs;
    private String primaryColor;
    private String userName;
    /**
     * Read in onCreate, but read again from the preferences on each protected row tap, so a login
     * made after this screen opened still counts.
     */
    private Boolean loginStatus = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initializeViews();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = prefs.getString("primaryColor","");
        userName = prefs.getString("userName", "");
        loginStatus = prefs.getBoolean("loggedIn" + userName, false);
        setStatusBarColor();
        configureToolbar();
         // The three lists are parallel: index i of each one describes row i. Rows must be added
         // in the same order in all three lists, and that order must match the cases in the click
         // switch below.
         List<Integer> iconRes = new ArrayList<Integer>();
        List<String> title = new ArrayList<String>();
        List<String> detail = new ArrayList<String>();
        title.add(getResources().getString(R.string.calendar));
        detail.add(getResources().getString(R.string.setting_menu_calender));
        title.add(getResources().getString(R.string.selectLanguage));
        detail.add(getResources().getString(R.string.setting_menu_detail_language));
        title.add(getResources().getString(R.string.timeline_settings));
        detail.add(getResources().getString(R.string.setting_menu_detail_timeline));
        title.add(getResources().getString(R.string.alridex));
        detail.add(getResources().getString(R.string.setting_menu_detail_alridex));
        title.add(getResources().getString(R.string.veda));
        detail.add(getResources().getString(R.string.setting_menu_detail_veda));
        // The version row uses one text as both title and detail.
        title.add("App version 3.7.3");
        detail.add("App version 3.7.3");

        // Icons are in row order, and the last two rows share one icon.
        iconRes.add(R.mipmap.ic_setting_calendar);
        iconRes.add(R.drawable.ic_language);
        iconRes.add(R.drawable.ic_timeline);
        iconRes.add(R.mipmap.ic_alridex_logo);
        iconRes.add(R.mipmap.ic_flame);
        iconRes.add(R.mipmap.ic_flame);
        SettingsAdapter settingsAdapter = new SettingsAdapter(this, title, iconRes, detail);
        settingListView.setAdapter(settingsAdapter);
        settingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position. Position 5, the version row, matches no case, so tapping
                // it does nothing.
                switch(i){
                    case 0:
                        // The login flag is stored per user under "loggedIn" followed by the user
                        // name.
                        loginStatus = prefs.getBoolean("loggedIn" + userName, false);
                        if(loginStatus) {
                            startActivity(new Intent(Settings.this, CalenderSettingActivity.class));
                        }
                        else{
                            Toast.makeText(Settings.this, "Please login to access calender settings",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        startActivity(new Intent(Settings.this, Language.class));
                        break;

                    case 2:
                        loginStatus = prefs.getBoolean("loggedIn"+userName, false);
                        if(loginStatus) {
                            startActivity(new Intent(Settings.this, TimelineSetting.class));
                        }
                        else{
                            Toast.makeText(Settings.this, "Please login to access timeline settings",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 3:
                        // ACTION_VIEW with a web address lets the system choose an app to open it.
                        // startActivity throws ActivityNotFoundException if no app can handle it.
                        Intent alridex = new Intent(Intent.ACTION_VIEW);
                        alridex.setData(Uri.parse("https://www.school-api.example/"));
                        startActivity(alridex);
                        break;

                    case 4:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.school-app.example/"));
                        startActivity(intent);
                }
            }
        });


    }

    /**
     * setStatusBarColor exists from Lollipop on. The status bar takes a darker shade of the
     * primary color, built from ColorGenerator's HSV values.
     */
    private void setStatusBarColor(){
        Window window = this.getWindow();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.settingsToolbar);
        settingListView = findViewById(R.id.settingListView);
    }

    /**
     * Unlike in Routine, the toolbar is colored only when an action bar was installed.
     */
    private void configureToolbar(){
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.settings));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * The up arrow closes this screen, and every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
