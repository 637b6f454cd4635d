/*
 * Shows a fee screen: reads the stored primary color, darkens it for the status bar and paints the
 * toolbar with it, then attaches a vertical RecyclerView backed by a FeeRecyclerViewAdapter over a
 * new list.
 */
package com.alridex.veda.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.adapter.FeeRecyclerViewAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class Fee extends AppCompatActivity{
    private RecyclerView recyclerView;
    /**
     * Created in initialiseRecyclerView and passed to the adapter as a raw ArrayList; the adapter
     * receives it starting empty.
     */
    private List<Object> feeList;
    private Toolbar toolbar;
    private String primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        // Read before setStatusBar and configureToolbar, which both parse it; a string
        // Color.parseColor cannot read makes it throw.
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar();
        initializeViews();
        // Must follow initializeViews, which finds the toolbar and RecyclerView that this step and
        // the next one use.
        configureToolbar();
        initialiseRecyclerView();
    }

    private void setStatusBar() {
        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator
                    (Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.feeToolbar);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);

        // No title is set here, so the action bar keeps the activity's default title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initialiseRecyclerView(){
        // A LinearLayoutManager with default settings stacks items vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        feeList = new ArrayList<>();
        FeeRecyclerViewAdapter feeRecyclerViewAdapter = new FeeRecyclerViewAdapter(this,
                (ArrayList) feeList);
        recyclerView.setAdapter(feeRecyclerViewAdapter);
    }

}
