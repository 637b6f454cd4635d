/*
 * Builds a screen whose toolbar, tab strip and status bar take their color from the "primaryColor"
 * preference, which is read once in onCreate before any setup method parses it. setUpViewPager
 * fills a DownloadsViewPagerAdapter with the two fragments in tab order and binds the TabLayout to
 * the ViewPager. A local broadcast receiver with action "1000" turns each received intent into an
 * alert dialog built from its extras.
 */
package com.alridex.veda.records;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

/**
 * Hosts two tabs, Record and Merit, and shows a dialog for notification broadcasts while resumed.
 */
public class RecordsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SharedPreferences prefs;
    private DownloadsViewPagerAdapter adapter;
    private TabLayout tlRecords;
    private ViewPager vpRecords;

    /**
     * Title and message come from the intent's "title" and "message" extras. The isFinishing check
     * keeps a dialog from being shown on an activity that is closing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RecordsActivity.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));

                // The listener does nothing; AlertDialog closes itself when one of its buttons is
                // pressed.
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();

                alert.show();
            }
        }
    };

    /**
     * Holds the empty string until onCreate reads the preference.
     */
    String primaryColor = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be read before setStatusBar, configureToolbar and setUpViewPager, which all parse
        // it; the two views must also be found before setUpViewPager uses them.
        primaryColor = prefs.getString("primaryColor", "");

        tlRecords = findViewById(R.id.tlRecords);
        vpRecords = findViewById(R.id.vpRecords);
        setStatusBar();
        configureToolbar();
        setUpViewPager();
    }

    private void setUpViewPager() {
        adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager());
        // Insertion order sets tab order, with Record first and Merit second.
        adapter.addFragment(new RecordFragment(), "Record");
        adapter.addFragment(new MeritFragment(), "Merit");

        tlRecords.setBackgroundColor(Color.parseColor(primaryColor));
        // Colors are ARGB. Unselected tab text is partly transparent white, selected tab text is
        // opaque white, and the indicator is fully transparent.
        tlRecords.setTabTextColors(Color.parseColor("#B4FFFFFF"), Color.parseColor("#FFFFFFFF"));
        tlRecords.setSelectedTabIndicatorColor(Color.parseColor("#00000000"));

        vpRecords.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles.
        tlRecords.setupWithViewPager(vpRecords);
        tlRecords.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpRecords) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Calling super keeps the pager moving to the selected tab.
                super.onTabSelected(tab);

            }
        });
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] darkColor = new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor();
            window.setStatusBarColor(Color.HSVToColor(darkColor));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the activity; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void configureToolbar() {

        toolbar = findViewById(R.id.assetsToolbar);
        setSupportActionBar(toolbar);

        // Toolbar setup runs only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            setTitle(getString(R.string.records));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After onPause has run, this finds nothing to remove; LocalBroadcastManager returns
        // quietly for a receiver it does not hold.
        LocalBroadcastManager.getInstance(RecordsActivity.this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // Registered only here, while onPause and onStop both remove it, so it listens from
        // onResume until the next onPause.
        LocalBroadcastManager.getInstance(RecordsActivity.this).registerReceiver(mNotificationReceiver,
                new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no dialog is built once the activity leaves the
        // foreground.
        LocalBroadcastManager.getInstance(RecordsActivity.this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }
}
