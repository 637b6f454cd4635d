/*
 * Keeps one Calendar on the first day of the shown month and rebuilds the whole view from it in
 * showMonth, which lays out the day grid and the item list together. Stored items are read at
 * once; when online the categories and then the items are fetched, stored and, if the view is
 * still there, redrawn. A day tap sets selectedDay and a month change resets it, both ending in
 * showMonth.
 */
package com.alridex.veda.fragment.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.EventDetail;
import com.alridex.veda.adapter.EventAdapter;
import com.alridex.veda.helper.CalenderNotificationUtil;
import com.alridex.veda.json.BasicDataJson;
import com.alridex.veda.json.SchoolRequest;
import com.alridex.veda.model.Event;
import com.alridex.xavier_godawari.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The dashboard's third tab: the school calendar a month at a time. The server's events, holidays
 * and exams are kept in pref "eventResponse" (which Events lists) and set the calendar
 * reminders. The month's days that hold an item are marked; the list below shows the month's
 * items, or the chosen day's.
 */
public class CalendarFragment extends Fragment {

    /**
     * Sunday first, as Calendar.DAY_OF_WEEK counts from Sunday = 1; these seven header cells come
     * before any day, so every position below 7 is a header.
     */
    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};
    private SharedPreferences prefs;
    /**
     * Pinned to day 1 in onCreateView, so month.add never clamps a day 31 into a shorter month and
     * DAY_OF_WEEK gives the weekday of the 1st.
     */
    private final Calendar month = Calendar.getInstance();
    private final List<Event> events = new ArrayList<>();
    /**
     * 0 means no day chosen and the whole month is listed; otherwise a day number of the shown
     * month.
     */
    private int selectedDay;
    private TextView monthTitle, emptyText;
    private GridView dayGrid;
    private ListView eventList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        monthTitle = view.findViewById(R.id.calendarMonthTV);
        emptyText = view.findViewById(R.id.calendarEmptyTV);
        dayGrid = view.findViewById(R.id.calendarDayGrid);
        eventList = view.findViewById(R.id.calendarEventList);
        month.set(Calendar.DAY_OF_MONTH, 1);
        view.findViewById(R.id.calendarPreviousMonth).setOnClickListener(v -> changeMonth(-1));
        view.findViewById(R.id.calendarNextMonth).setOnClickListener(v -> changeMonth(1));
        dayGrid.setOnItemClickListener((parent, cell, position, id) -> {
            String day = (String) parent.getItemAtPosition(position);
            // Header letters and leading blank cells are skipped, so only a day number reaches
            // parseInt.
            if (position >= WEEK_DAYS.length && !day.isEmpty()) {
                selectedDay = Integer.parseInt(day);
                showMonth();
            }
        });
        eventList.setOnItemClickListener((parent, row, position, id) -> openEvent((Event) parent.getItemAtPosition(position)));
        readEvents(prefs.getString("eventResponse", "[]"));
        showMonth();
        if (new Utilities(requireContext()).hasInternetConnection()) {
            // The reminders need the categories as well as the items: ask for both, in turn.
            new BasicDataJson().calendarJsonSettingsRequest(categories -> {
                // Stored before the items request is sent, so the categories are in place when the
                // reminders are scheduled.
                prefs.edit().putString("calender_response_setting", categories).apply();
                SchoolRequest.get("events", response -> {
                    // Items are stored and reminders scheduled even if the view is gone; only the
                    // redraw waits on getView.
                    prefs.edit().putString("eventResponse", response).apply();
                    CalenderNotificationUtil.ScheduleAlarm.scheduleCalendarReminders();
                    if (getView() != null) {
                        readEvents(response);
                        showMonth();
                    }
                }, error -> error.printStackTrace());
            });
        }
        return view;
    }

    private void changeMonth(int by) {
        month.add(Calendar.MONTH, by);
        // A chosen day may not exist in the new month, such as 31 in a 30-day one.
        selectedDay = 0;
        showMonth();
    }

    private void readEvents(String response) {
        // Cleared first; a parse error keeps the items read before it, and an item missing any
        // field but "category" ends the read there.
        events.clear();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Event event = new Event();
                event.setName(object.getString("name"));
                event.setDate(object.getString("date"));
                event.setEdate(object.getString("edate"));
                event.setAddress(object.getString("address"));
                event.setPhone(object.getString("phone"));
                event.setImage(object.getString("image"));
                event.setDescription(object.getString("description"));
                event.setCategory(object.optString("category", null));
                events.add(event);
            }
        } catch (JSONException e) {
            Utilities.showDebug("calendar", response);
        }
    }

    /** The day as yyyyMMdd, so that days compare as numbers. */
    private static int dayKey(Calendar day) {
        // Calendar.MONTH counts from 0, so the middle digits run 00 to 11; order still holds,
        // since month*100 stays below 10000 and the day below 100. The 5th of month index 2 in
        // year Y gives Y*10000 + 205.
        return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Turns an item's date string into milliseconds through Utilities.getMillisecond, then into
     * the same key, so the time of day is dropped.
     */
    private int dayKey(String date) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(new Utilities(requireContext()).getMillisecond(date));
        return dayKey(day);
    }

    /** The items that span the given day of the shown month. */
    private List<Event> eventsOn(int dayOfMonth) {
        // Cloned so setting the day does not move the shown month off day 1.
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        List<Event> found = new ArrayList<>();
        for (Event event : events) {
            // Both ends are inclusive: an item from the 3rd to the 5th matches days 3, 4 and 5,
            // and a one-day item has equal ends.
            if (dayKey(event.getDate()) <= dayKey(day) && dayKey(day) <= dayKey(event.getEdate())) {
                found.add(event);
            }
        }
        return found;
    }

    private void showMonth() {
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(month.getTime()));
        List<String> cells = new ArrayList<>();
        for (String weekDay : WEEK_DAYS) {
            cells.add(weekDay);
        }
        // One blank per weekday before the 1st: a month starting on Sunday (1) gets none, one
        // starting on Wednesday (4) gets three.
        for (int blank = 1; blank < month.get(Calendar.DAY_OF_WEEK); blank++) {
            cells.add("");
        }
        List<Integer> markedDays = new ArrayList<>();
        List<Event> shown = new ArrayList<>();
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
            for (Event event : eventsOn(day)) {
                // A day with two items is added twice; DayAdapter only asks contains, so
                // duplicates do no harm.
                markedDays.add(day);
                // An item spanning several days is listed once; with no day chosen all the month's
                // items are listed, otherwise only those on the chosen day.
                if ((selectedDay == 0 || selectedDay == day) && !shown.contains(event)) {
                    shown.add(event);
                }
            }
        }
        dayGrid.setAdapter(new DayAdapter(cells, markedDays));
        eventList.setAdapter(new EventAdapter(requireContext(), shown));
        eventList.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        if (selectedDay == 0) {
            emptyText.setText("No events this month.");
        } else {
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, selectedDay);
            emptyText.setText("No events on " + new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(day.getTime()) + ".");
        }
    }

    /**
     * Unlike the timeline rows, the venue and contact are passed as extras too.
     */
    private void openEvent(Event event) {
        Intent intent = new Intent(getActivity(), EventDetail.class);
        intent.putExtra("eventTitle", event.getName());
        intent.putExtra("eventDesc", event.getDescription());
        intent.putExtra("eventStartDate", event.getDate());
        intent.putExtra("eventEndDate", event.getEdate());
        intent.putExtra("eventImage", event.getImage());
        intent.putExtra("eventVenue", event.getAddress());
        intent.putExtra("eventContact", event.getPhone());
        startActivity(intent);
    }

    /** Day cells: a day with an item in the school's colour, the chosen day in bold. */
    private class DayAdapter extends ArrayAdapter<String> {

        private final List<Integer> markedDays;

        DayAdapter(List<String> cells, List<Integer> markedDays) {
            super(requireContext(), R.layout.calendar_day_cell, cells);
            this.markedDays = markedDays;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Built with only a layout id, ArrayAdapter requires that layout to be a TextView,
            // which makes this cast hold.
            TextView cell = (TextView) super.getView(position, convertView, parent);
            String day = getItem(position);
            // The position check keeps header letters such as "S" away from parseInt, which would
            // throw on them.
            boolean marked = position >= WEEK_DAYS.length && !day.isEmpty() && markedDays.contains(Integer.parseInt(day));
            // "primaryColor" is read and parsed only for marked cells, and must hold a string
            // Color.parseColor accepts.
            cell.setBackgroundColor(marked ? Color.parseColor(prefs.getString("primaryColor", "")) : Color.TRANSPARENT);
            cell.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
            // With selectedDay 0 no cell is bold, as no day cell reads "0".
            cell.setTypeface(null, day.equals(String.valueOf(selectedDay)) && position >= WEEK_DAYS.length
                    ? Typeface.BOLD : Typeface.NORMAL);
            return cell;
        }
    }
}
