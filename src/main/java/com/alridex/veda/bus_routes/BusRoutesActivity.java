/*
 * Fetches "busRoutes" with SchoolRequest.get, parses the reply with Gson as a list of BusRoutes,
 * and builds the list only once the reply has arrived. Each route is mapped to its own stop list
 * for BusRoutesRecycleViewAdapter.
 */
package com.alridex.veda.bus_routes;

import android.os.Bundle;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.BusRouteDetail;
import com.alridex.veda.model.BusRoutes;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * The school's bus routes, each with its first and last stop; a route opens its stops.
 */
public class BusRoutesActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.toolbar), getString(R.string.bus_routes), primaryColor);
        // Nothing is shown until the reply arrives; on a network error the list stays empty and a
        // toast appears.
        SchoolRequest.get("busRoutes", response -> {
            try {
                // The TypeToken keeps the List element type, which a plain List.class could not
                // carry.
                List<BusRoutes> routes = new Gson().fromJson(response, new TypeToken<List<BusRoutes>>() {
                }.getType());
                HashMap<BusRoutes, List<BusRouteDetail>> stops = new HashMap<>();
                for (BusRoutes route : routes) {
                    stops.put(route, route.getBusRouteDetailList());
                }
                // The recycler is set up inside the callback, so it gets its layout manager and
                // adapter at the same time.
                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(new BusRoutesRecycleViewAdapter(this, routes, stops));
            } catch (JsonParseException e) {
                Utilities.CustomToast.parsingErrorToast();
            }
        }, error -> Utilities.CustomToast.networkErrorToast());
    }
}
