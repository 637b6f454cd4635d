/*
 * Hosts a two-tab screen: a ViewPager adapter holds an Assets fragment and a DownloadedAssets
 * fragment, and a TabLayout bound to the pager switches between them. The color string read from
 * default preferences tints the status bar with a darker shade, and also the tab strip and the
 * toolbar, so it must be loaded before those steps run. On Android 6.0 and later it asks at start
 * for write access to external storage, and if the user refuses, the screen closes with a short
 * message.
 */
package com.alridex.veda.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alridex.veda.adapter.DownloadsViewPagerAdapter;
import com.alridex.veda.fragment.Assets;
import com.alridex.veda.fragment.DownloadedAssets;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

public class Downloads extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout assetsTabLayout;
    private ViewPager assetsViewPager;

    private String primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializeViews looks up views, and initializeViews must
        // run before configureToolbar and setUpViewPager, which use the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets);
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor",
                "#ffffff");
        setStatusBar();
        initializeViews();
        configureToolbar();
        setUpViewPager();

        // Runtime permission requests exist only from API 23; on older versions the manifest grant
        // applies at install, so no check is made.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
            getPermission();
        }
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor
                    (primaryColor)).generateDarkColor()));
        }
    }

    private void setUpViewPager() {
        DownloadsViewPagerAdapter adapter = new DownloadsViewPagerAdapter(getSupportFragmentManager
                ());
        adapter.addFragment(new Assets(), getResources().getString(R.string.assets));
        adapter.addFragment(new DownloadedAssets(), getResources().getString(R.string.downloaded));
        assetsTabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        // Unselected tab text is white at alpha 0xB4 (180 of 255, about 71% opaque) and the
        // selected tab is opaque white; with the indicator made transparent, text opacity alone
        // marks the selection.
        assetsTabLayout.setTabTextColors(Color.parseColor("#B4FFFFFF"), Color.WHITE);
        assetsTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        assetsViewPager.setAdapter(adapter);
        assetsTabLayout.setupWithViewPager(assetsViewPager);
        // The listener only calls super, which moves the pager to the tapped tab's position.
        assetsTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener
                (assetsViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.assetsToolbar);
        assetsTabLayout = findViewById(R.id.assetsTabLayout);
        assetsViewPager = findViewById(R.id.assetsViewPager);
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.download));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this activity; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 is the value matched in onRequestPermissionsResult, where the
            // answer arrives asynchronously.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123:
                // An empty result array, as when the request is interrupted, counts as a refusal
                // just like a denial: either way the activity finishes and a toast says files
                // cannot be created.
                if(!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                    Toast.makeText(this, getResources().getString(R.string.noPerToCreateFile), Toast.LENGTH_SHORT).show();
                }
        }
    }

}
