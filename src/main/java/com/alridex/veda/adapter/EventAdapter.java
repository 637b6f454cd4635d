/*
 * Fills event_list_row views for a list of Event objects, reusing the recycled row when one is
 * given. The name is parsed as HTML through ParseHtml, the start and end dates are formatted and
 * collapsed when they match, and the category view shows only when there is a category.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.model.Event;
import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * Calendar items, one row each: the name, the days it spans and, when known, its category.
 */
public class EventAdapter extends BaseAdapter {

    private final Context context;
    private final List<Event> eventList;

    public EventAdapter(Context context, List<Event> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.event_list_row, parent, false);
        }
        Event event = eventList.get(position);
        // A new Utilities is made on every call; its getDate formats both ends of the event.
        Utilities utilities = new Utilities(context);
        String start = utilities.getDate(event.getDate());
        String end = utilities.getDate(event.getEdate());
        ((TextView) convertView.findViewById(R.id.eventRowTitle)).setText(ParseHtml.fromHtml(event.getName()));
        ((TextView) convertView.findViewById(R.id.eventRowDate)).setText(start.equals(end) ? start : start + " - " + end);
        TextView category = convertView.findViewById(R.id.eventRowCategory);
        category.setText(event.getCategory());
        // The view is hidden only for a null category; an empty string leaves it visible but
        // blank.
        category.setVisibility(event.getCategory() == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
