/*
 * Builds an ArrayAdapter of strings for a spinner, using the platform dropdown item layout for the
 * closed view and spinner_text_view for dropdown rows. The adapter starts empty, so callers add
 * the entries themselves. The getView override restyles a row as a white, hint-only text view when
 * its position equals getCount().
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alridex.xavier_godawari.R;

public class SpinnerAdapter {
    private Context context;

    public SpinnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new, independent adapter bound to the stored context.
     */
    public ArrayAdapter<String> spinnerAdapter() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    TextView textView = view.findViewById(android.R.id.text1);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(15);
                    textView.setText("");
                    ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                }
                return view;
            }

            @Override
            public int getCount() {
                return super.getCount();
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);
        return spinnerAdapter;
    }
}
