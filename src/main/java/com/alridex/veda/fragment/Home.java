/*
 * Shows stored data first and then refreshes it: onCreateView only finds the views and fills the
 * placeholder texts, and each onResume redraws the stored timeline before, when online, asking for
 * the timeline and the assignment list. Both replies arrive through callbacks that may run after
 * the view is gone, so each checks getView before drawing. The per-user settings object is reread
 * on every draw, so a settings change shows on the next resume.
 */
package com.alridex.veda.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.EventDetail;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.json.BasicDataJson;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.TimelineAssignmentModel;
import com.alridex.veda.model.Timeline_EventsModel;
import com.alridex.veda.timeline_assginment.TimelineAssignmentAdapter;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's first tab: the school's timeline (pref "timelineResponse"), fetched again each
 * time the tab resumes. Each entry names its "type"; an "event" is a row that opens EventDetail,
 * unless the student's timeline settings ("timelineSettings" + user) turn events off. Above them,
 * the student's latest assignments as cards that open their detail.
 */
public class Home extends Fragment {

    private SharedPreferences prefs;
    private ListView timelineList;
    private RecyclerView assignmentCards;
    private View placeholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // onResume and the reply callbacks read these fields, so they rely on onCreateView having
        // run first, as the fragment lifecycle ensures.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        timelineList = view.findViewById(R.id.timelineList);
        assignmentCards = view.findViewById(R.id.timelineAssignments);
        assignmentCards.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        placeholder = view.findViewById(R.id.no_data_placeholder);
        ((TextView) placeholder.findViewById(R.id.no_data_header)).setText("Nothing new");
        ((TextView) placeholder.findViewById(R.id.no_data_footer)).setText("The school's news will show here.");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored copy is drawn first so the tab is not blank while the request is out; if it
        // fails to parse, showTimeline shows the placeholder.
        showTimeline(prefs.getString("timelineResponse", ""));
        if (new Utilities(requireContext()).hasInternetConnection()) {
            new BasicDataJson().timelineJsonRequest(response -> {
                // Saved before the view check so the fresh timeline is kept even when the
                // fragment's view has been destroyed meanwhile.
                prefs.edit().putString("timelineResponse", response).apply();
                if (getView() != null) {
                    showTimeline(response);
                }
            });
            // Assignments are not stored, so offline the cards keep whatever state this view last
            // gave them.
            SchoolRequest.post("assignmentList", SchoolRequest.fields(), response -> {
                if (getView() != null) {
                    showAssignments(response);
                }
            }, error -> error.printStackTrace());
        }
    }

    /**
     * The cards of the latest day's assignments (the student's assignment list, newest day first),
     * unless the timeline settings turn assignments off.
     */
    private void showAssignments(String response) {
        TimelineAssignmentModel model = null;
        try {
            // Settings are per user; when none are stored the object is empty and every optBoolean
            // below falls back to true.
            JSONObject settings = new JSONObject(prefs.getString("timelineSettings" + prefs.getString("userName", ""), "{}"));
            // A status other than "true" leaves model null, and a reply without "status" throws
            // into the catch; either way the cards are hidden.
            if (settings.optBoolean("assignments", true) && new JSONObject(response).getString("status").equals("true")) {
                model = new Gson().fromJson(response, TimelineAssignmentModel.class);
            }
        } catch (JSONException e) {
            Utilities.showDebug("assignments", response);
        }
        boolean show = model != null && !model.getAssignmentListOfDataModelList().isEmpty();
        // A null adapter when hidden drops the old cards instead of keeping them behind a GONE
        // view.
        assignmentCards.setAdapter(show ? new TimelineAssignmentAdapter(getContext(), model) : null);
        assignmentCards.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showTimeline(String response) {
        List<Timeline_EventsModel> events = new ArrayList<>();
        try {
            JSONObject settings = new JSONObject(prefs.getString("timelineSettings" + prefs.getString("userName", ""), "{}"));
            JSONArray entries = new JSONArray(response);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Entries of any other type are skipped; with events turned off nothing is added
                // and the placeholder shows.
                if (entry.getString("type").equals("event") && settings.optBoolean("events", true)) {
                    // getString throws on a missing field, which ends the whole loop: for three
                    // events where the second lacks "image", only the first is shown.
                    events.add(new Timeline_EventsModel(entry.getString("title"), entry.getString("date"),
                            entry.getString("start_date"), entry.getString("end_date"),
                            entry.getString("image"), entry.getString("description")));
                }
            }
        } catch (JSONException e) {
            Utilities.showDebug("timeline", response);
        }
        // Adapter and click listener are rebuilt from the same local list on each call, so a
        // tapped position always maps to the row drawn.
        timelineList.setAdapter(new TimelineEventAdapter(events));
        timelineList.setOnItemClickListener((parent, row, position, id) -> openEvent(events.get(position)));
        timelineList.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
        placeholder.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the event's fields as string extras; unlike CalendarFragment.openEvent, no venue or
     * contact is passed.
     */
    private void openEvent(Timeline_EventsModel event) {
        Intent intent = new Intent(getActivity(), EventDetail.class);
        intent.putExtra("eventTitle", event.getEventTitle());
        intent.putExtra("eventDesc", event.getEventDescription());
        intent.putExtra("eventStartDate", event.getEventStartDate());
        intent.putExtra("eventEndDate", event.getEventEndDate());
        intent.putExtra("eventImage", event.getEventImagePath());
        startActivity(intent);
    }

    /**
     * Non-static so it can call the fragment's requireContext; building it while the fragment is
     * detached would throw.
     */
    private class TimelineEventAdapter extends ArrayAdapter<Timeline_EventsModel> {

        TimelineEventAdapter(List<Timeline_EventsModel> events) {
            super(requireContext(), R.layout.timeline_event_row, events);
        }

        @NonNull
        @Override
        public View getView(int position, View row, @NonNull ViewGroup parent) {
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.timeline_event_row, parent, false);
            }
            Timeline_EventsModel event = getItem(position);
            // The start date is split into a date part and a time part, joined by a comma.
            Utilities utilities = new Utilities(getContext());
            ((TextView) row.findViewById(R.id.timelineEventTitle)).setText(ParseHtml.fromHtml(event.getEventTitle()));
            ((TextView) row.findViewById(R.id.timelineEventDate)).setText(
                    utilities.getDate(event.getEventStartDate()) + ", " + utilities.getTime(event.getEventStartDate()));
            ((TextView) row.findViewById(R.id.timelineEventDescription)).setText(ParseHtml.fromHtml(event.getEventDescription()));
            // into replaces any load still pending for this ImageView, so a reused row does not
            // end up showing the previous event's image.
            Glide.with(row).load(event.getEventImagePath()).into((ImageView) row.findViewById(R.id.timelineEventImage));
            return row;
        }
    }
}
