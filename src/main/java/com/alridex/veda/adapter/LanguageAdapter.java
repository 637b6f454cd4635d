package com.alridex.veda.adapter;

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

import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * Language picker rows with flags. languageList, languageCodeList and flagList are parallel by
 * position, and a check mark shows the saved choice.
 */
public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> flagList;
    private List<String> languageList;
    private List<String> languageCodeList;
    private String primaryColor;
    private SharedPreferences prefs;

    public LanguageAdapter(Context context,
                           List<String> languageList,
                           List<String> languageCodeList,
                           List<Integer> flagList) {
        this.context = context;
        this.languageList = languageList;
        this.languageCodeList = languageCodeList;
        this.flagList = flagList;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once at construction, so later changes to the preference are not seen by this
        // adapter. The value must be a colour Color.parseColor accepts, such as "#42a5f5".
        // Anything else, including the empty default, makes parseColor throw
        // IllegalArgumentException.
        primaryColor = prefs.getString("primaryColor", "");
    }

    @Override
    public int getCount() {
        return languageList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_row, null);
        }

        TextView languageTitleTV = convertView.findViewById(R.id.languageTitleTV);
        ImageView flagIV = convertView.findViewById(R.id.flagIV);
        ImageView selectedLanguageIV = convertView.findViewById(R.id.selectedLanguageIV);

        languageTitleTV.setText(languageList.get(position));
        flagIV.setImageResource(flagList.get(position));
        selectedLanguageIV.setImageResource(R.mipmap.correct);
        selectedLanguageIV.setColorFilter(Color.parseColor(primaryColor));

        setSelectedLanguageImageVisibility(position, selectedLanguageIV);

        return convertView;
    }

    /**
     * The check mark shows only on a row labelled with the English or Nepali string resource whose
     * code equals the saved "selectedLanguage". Every other row hides it. Both branches apply the
     * same test.
     */
    private void setSelectedLanguageImageVisibility(int position, ImageView selectedLanguageIV) {
        if (languageList.get(position).equals(context.getResources().getString(R.string.english))) {
            if (prefs.getString("selectedLanguage", "")
                    .equals(languageCodeList.get(position))) {
                selectedLanguageIV.setVisibility(View.VISIBLE);
            } else {
                selectedLanguageIV.setVisibility(View.GONE);
            }
        } else if (languageList.get(position).equals(context.getResources().getString(R.string.nepali))) {
            if (prefs.getString("selectedLanguage", "")
                    .equals(languageCodeList.get(position))) {
                selectedLanguageIV.setVisibility(View.VISIBLE);
            } else {
                selectedLanguageIV.setVisibility(View.GONE);
            }
        } else {
            selectedLanguageIV.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
