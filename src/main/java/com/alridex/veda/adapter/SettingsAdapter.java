/*
 * Fills a settings list from three parallel lists (header text, icon resource id and detail text),
 * all read at the same index. The icon and detail lists must therefore be at least as long as the
 * header list, whose size sets the row count. The row at position 2 also shows an extra background
 * layout, and the last row is styled as a centered grey footer with no icon or detail.
 */
package com.alridex.veda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.xavier_godawari.R;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private List<String> settingHeaderList;
    private List<Integer> settingIconList;
    private List<String> settingDetailList;

    public SettingsAdapter(Context context, List<String> settingHeaderList, List<Integer> settingIconList, List<String> settingDetailList) {
        this.context = context;
        this.settingHeaderList = settingHeaderList;
        this.settingIconList = settingIconList;
        this.settingDetailList = settingDetailList;
    }

    @Override
    public int getCount() {
        return settingHeaderList.size();
    }

    @Override
    public Object getItem(int position) {
        return settingHeaderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.setting_list_row, null);
        }

        TextView settingHeaderTV = rowView.findViewById(R.id.settingHeaderTV);
        ImageView settingIcon = rowView.findViewById(R.id.settingIcon);
        TextView tvMenuDetail = rowView.findViewById(R.id.tvMenuDetail);
        LinearLayout backgroundLayout = rowView.findViewById(R.id.backgroundLayout);

        settingIcon.setImageResource(settingIconList.get(position));
        settingHeaderTV.setText(settingHeaderList.get(position));

        tvMenuDetail.setText(settingDetailList.get(position));

        // Only position 2 shows backgroundLayout. Both branches set visibility because convertView
        // may be a row bound earlier at another position.
        if (position != 2) {
            backgroundLayout.setVisibility(View.GONE);
        } else {
            backgroundLayout.setVisibility(View.VISIBLE);
        }

        // The last row, for example position 4 of five headers, gets a 13sp grey centered header.
        // Every other row is reset to a 16sp black, top-start header with icon and detail shown on
        // a white background, which undoes a recycled footer's styling.
        if (position == settingHeaderList.size() - 1) {
            settingIcon.setVisibility(View.GONE);
            settingHeaderTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            settingHeaderTV.setTextColor(Color.parseColor("#9e9e9e"));
            settingHeaderTV.setTextSize(13);
            rowView.findViewById(R.id.tvMenuDetail).setVisibility(View.GONE);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.base_view_background));
        } else {
            settingIcon.setVisibility(View.VISIBLE);
            settingHeaderTV.setGravity(Gravity.TOP|Gravity.START);
            settingHeaderTV.setTextColor(context.getResources().getColor(R.color.black));
            settingHeaderTV.setTextSize(16);
            tvMenuDetail.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return rowView;
    }
}
