/*
 * Reads everything from the launching intent. RouteName fills the toolbar and RouteInfo the header
 * line. The locations from the serialised BusRouteDetail list under BusRouteDetails fill a plain
 * ListView.
 */
package com.alridex.veda.bus_routes;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.model.BusRouteDetail;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One bus route: its name as the title, its note, and its stops in travel order.
 */
public class BusRoutesDetail extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getIntent().getStringExtra("RouteName"), primaryColor);
        TextView routeInfo = findViewById(R.id.listHeaderTV);
        routeInfo.setText(getIntent().getStringExtra("RouteInfo"));
        routeInfo.setVisibility(View.VISIBLE);
        // The stops keep the order of the list they come from.
        List<String> stops = new ArrayList<>();
        // The cast is unchecked, so the extra must be a Serializable list of BusRouteDetail. A
        // missing extra gives null.
        List<BusRouteDetail> details = (List<BusRouteDetail>) getIntent().getSerializableExtra("BusRouteDetails");
        // With no details, the list is shown empty instead of failing.
        if (details != null) {
            for (BusRouteDetail detail : details) {
                stops.add(detail.getLocation());
            }
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stops));
    }
}
