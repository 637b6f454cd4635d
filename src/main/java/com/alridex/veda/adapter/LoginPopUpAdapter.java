package com.alridex.veda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.alridex.veda.model.LoginPopupModel;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list rows built from LoginPopupModel. The icon and string lists are parallel by position,
 * and popupStringList sets the count.
 */
public class LoginPopUpAdapter extends BaseAdapter {

    private List<Integer> popupIconList;
    private List<String> popupStringList;
    private Context mContext;
    private String primaryColor;

    public LoginPopUpAdapter(Context c, LoginPopupModel loginPopupModel) {
        // These empty lists are immediately replaced by the model's lists.
        popupStringList = new ArrayList<>();
        popupIconList = new ArrayList<>();
        mContext = c;
        this.popupStringList = loginPopupModel.getPopupStringList();
        this.popupIconList = loginPopupModel.getPopupIconList();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        // The preference must hold a colour Color.parseColor accepts, because getView parses it
        // for every row.
        primaryColor = sharedPreferences.getString("primaryColor", "");
    }

    @Override
    public int getCount() {
        return popupStringList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.activity_login_popup_list_row, null);
        }
        TextView popupTV = view.findViewById(R.id.popupTextView);
        TextView logoutTV = view.findViewById(R.id.logoutTV);
        ImageView popupIV = view.findViewById(R.id.popupImageView);
        popupIV.setImageResource(popupIconList.get(i));
        popupIV.setColorFilter(Color.parseColor(primaryColor));
        popupTV.setText(popupStringList.get(i));

        // Every row except the first shows the log-out label. The first row hides it.
        if (i > 0) {
            logoutTV.setText(mContext.getResources().getString(R.string.logOut));
            // A fixed colour, independent of primaryColor.
            logoutTV.setTextColor(Color.parseColor("#42a5f5"));
            logoutTV.setVisibility(View.VISIBLE);
        } else {
            logoutTV.setVisibility(View.GONE);
        }

        // no divider below the last row
        if (i == popupStringList.size() - 1) {
            view.findViewById(R.id.loginMenuDivider).setVisibility(View.GONE);
        } else {
            // Must be reset to visible because a recycled view that was once the last row would
            // otherwise keep its divider hidden.
            view.findViewById(R.id.loginMenuDivider).setVisibility(View.VISIBLE);
        }

        return view;
    }
}
