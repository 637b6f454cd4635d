/*
 * Fills a list view with one row per exam type. Each row shows the exam name, the matching entry
 * of obtainedPercentageList followed by "%", and a ring icon tinted with the primaryColor
 * preference. Both lists are read at the same index, so the percentage list must be at least as
 * long as the exam list, whose size sets the row count.
 */
package com.alridex.veda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alridex.xavier_godawari.R;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

    private Context context;
    private List<String> examTypeList;
    private List<String> obtainedPercentageList;
    private String primaryColor;

    public ResultAdapter(Context context, List<String> examTypeList, List<String> obtainedPercentageList) {
        this.context = context;
        this.examTypeList = examTypeList;
        this.obtainedPercentageList = obtainedPercentageList;

        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
    }

    @Override
    public int getCount() {
        return examTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a list entry.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled convertView is reused as it is; all three views are rewritten below, so
        // nothing from an earlier row remains.
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.result_row, null);
        }

        ImageView circleIV = rowView.findViewById(R.id.circleIV);
        TextView examTitleTV = rowView.findViewById(R.id.examTitleTV);
        TextView resultPercentageTV = rowView.findViewById(R.id.resultPercentageTV);

        examTitleTV.setText(examTypeList.get(position));
        // For "85" the row reads "85%".
        resultPercentageTV.setText(new StringBuffer().append(obtainedPercentageList.get(position)).append("%"));
        circleIV.setImageResource(R.mipmap.ic_circle_holo);
        circleIV.setColorFilter(Color.parseColor(primaryColor));

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
