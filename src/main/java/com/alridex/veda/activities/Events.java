/*
 * Lists school events from a JSON array cached in default preferences under "eventResponse"; when
 * nothing is cached it requests "events" through SchoolRequest, stores the raw response and then
 * parses it. Parsing fills eventList and feeds an EventAdapter; a tap hands the chosen event's
 * fields to EventDetail as extras, and an empty array shows a placeholder instead. The toolbar and
 * status bar take their colors from the stored primary color, and while resumed the screen shows
 * local broadcasts with action "1000" as dialogs.
 */
package com.alridex.veda.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.alridex.veda.adapter.EventAdapter;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.Event;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends AppCompatActivity {

    private RelativeLayout no_data_placeholder;
    private ListView eventListView;
    private Toolbar toolbar;
    private SharedPreferences sharedPreferences;
    /**
     * Only ever appended to; the click handler indexes it by list position, so its order must
     * match what the adapter shows.
     */
    private List<Event> eventList = new ArrayList<>();
    private String primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The color must be read before setStatusBarColor and configureToolbar parse it.
        getThemeColor();
        setStatusBarColor();
        initializeViews();
        configureToolbar();
        // A cached response is shown at once without contacting the server, so the list reflects
        // whatever was stored last.
        if (sharedPreferences.contains("eventResponse")) {
            getEventsFromJson();
        } else {
            // Nothing cached yet (the calendar page stores the events): they are fetched now and
            // shown on arrival.
            SchoolRequest.get("events", response -> {
                // Saved before parsing because getEventsFromJson reads only from preferences,
                // never from the response argument; a network failure only shows a toast and
                // leaves the screen as laid out.
                sharedPreferences.edit().putString("eventResponse", response).apply();
                getEventsFromJson();
            }, error -> Utilities.CustomToast.networkErrorToast());
        }
    }

    /**
     * Same behavior as in EventDetail: each message becomes a dismissible dialog unless the
     * activity is finishing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Events.this.isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Events.this);
                alert.setTitle(intent.getStringExtra("title"));
                alert.setMessage(intent.getStringExtra("message"));
                alert.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.create().show();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Called after onPause has already removed it; removing an unregistered receiver has no
        // effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // Registered with action "1000" on every resume and removed in onPause, so dialogs appear
        // only while the list is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver((mNotificationReceiver),
                new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    private void getThemeColor() {
        primaryColor = sharedPreferences.getString("primaryColor", "");
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.events));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    private void initializeViews() {
        eventListView = findViewById(R.id.eventList);
        toolbar = findViewById(R.id.toolbar);
        no_data_placeholder = findViewById(R.id.no_data_placeholder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator
                    (Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void getEventsFromJson() {
        // The fallback applies only if the key is absent, which both paths in onCreate rule out;
        // parsing it would fail and land in the catch.
        String eventJsonString = sharedPreferences.getString("eventResponse", " ");
        JSONArray eventJsonArray;
        JSONObject object;

        try {

            eventJsonArray = new JSONArray(eventJsonString);

            // Every object needs all seven keys; a missing one throws, which skips the rest of the
            // loop and the adapter setup, so a single bad entry leaves the list unshown.
            for (int i = 0; i < eventJsonArray.length(); i++) {
                object = eventJsonArray.getJSONObject(i);
                Event e = new Event();
                e.setName(object.getString("name"));
                e.setDate(object.getString("date"));
                e.setEdate(object.getString("edate"));
                e.setAddress(object.getString("address"));
                e.setPhone(object.getString("phone"));
                e.setImage(object.getString("image"));
                e.setDescription(object.getString("description"));
                eventList.add(e);
            }

            // With at least one event, the placeholder hides and the adapter is bound; the click
            // listener is attached only in this branch.
            if (!eventList.isEmpty()) {
                no_data_placeholder.setVisibility(View.GONE);
                EventAdapter mAdapter = new EventAdapter(getApplicationContext(), eventList);
                eventListView.setAdapter(mAdapter);
                eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long
                            id) {
                        Event mEvent = eventList.get(position);
                        Intent intent = new Intent(Events.this, EventDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("eventTitle", mEvent.getName());
                        bundle.putString("eventDesc", mEvent.getDescription());
                        // The date goes under both eventDate and eventStartDate; EventDetail reads
                        // the start from eventStartDate and the end from eventEndDate.
                        bundle.putString("eventDate", mEvent.getDate());
                        bundle.putString("eventStartDate", mEvent.getDate());
                        bundle.putString("eventImage", mEvent.getImage());
                        bundle.putString("eventVenue", mEvent.getAddress());
                        bundle.putString("eventContact", mEvent.getPhone());
                        bundle.putString("eventEndDate", mEvent.getEdate());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty array such as "[]" hides the list and fills the placeholder with a
                // Glide-loaded image and fixed English texts.
                eventListView.setVisibility(View.GONE);
                no_data_placeholder.setVisibility(View.VISIBLE);
                ImageView placeholderView = no_data_placeholder.findViewById(R.id
                        .no_data_holder_iv);
                Glide.with(this).load(R.mipmap.no_data_found_placeholder).into(placeholderView);
                ((TextView) no_data_placeholder.findViewById(R.id.no_data_header)).setText("No " +
                        "Events");
                ((TextView) no_data_placeholder.findViewById(R.id.no_data_footer)).setText("Looks " +
                        "like you dont have anything in your events.");
            }

        } catch (JSONException e1) {
            // A parse failure is only logged; the views keep their layout state.
            e1.printStackTrace();
        }
    }
}
