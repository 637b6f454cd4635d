/*
 * Gives screens two helpers: one paints the status bar a darker shade of a hex colour string, and
 * the other paints the toolbar in the colour itself. The toolbar's up arrow then finishes the
 * screen.
 */
package com.alridex.veda.helper;

import android.graphics.Color;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A screen with the school's colour on its status bar and toolbar, and an up arrow that closes it.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    public void setStatusBar(String primaryColor) {
        // Without this flag the window ignores the status-bar colour. A colour string that cannot
        // be parsed makes Color.parseColor throw.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
    }

    public void configureToolbar(Toolbar toolbar, String title, String primaryColor) {
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Reads the bar installed on the line above, so these two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
