package com.alridex.veda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.HomeworkFullImage;
import com.alridex.xavier_godawari.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Homework list rows. The lists are parallel and indexed by position, and subject sets the count,
 * so every other list must be at least as long as subject.
 */
public class HomeworkAdapter extends BaseAdapter {
    private List<String> subject = new ArrayList<>();
    private List<String> title = new ArrayList<>();
    private List<String> day = new ArrayList<>();
    private List<String> statusList = new ArrayList<>();
    private List<String> obtainedPointsList = new ArrayList<>();
    private List<String> totalPointsList = new ArrayList<>();
    private List<List<String>> listOfList = new ArrayList<>();
    private String date;
    private Context mContext;

    public HomeworkAdapter(Context c, List<String> subject, List<String> title, List<String> day, String date, List<String> statusList, List<List<String>> listOfList, List<String> obtainedPointsList, List<String> totalPointsList) {
        mContext = c;
        this.subject = subject;
        this.title = title;
        this.day = day;
        this.obtainedPointsList = obtainedPointsList;
        this.totalPointsList = totalPointsList;
        this.date = date;
        this.listOfList = listOfList;
        this.statusList = statusList;
    }

    @Override
    public int getCount() {
        return subject.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a row value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.homework_listrow, null);
        }

        LinearLayout linearLayout = convertView.findViewById(R.id.subjectBackground);
        linearLayout.setAlpha(0.9f);
        TextView subjectTV = convertView.findViewById(R.id.subjectTV);
        final TextView titleTV = convertView.findViewById(R.id.lessonTV);
        TextView deadlineTV = convertView.findViewById(R.id.deadlineTV);
        TextView obtainedPointTV = convertView.findViewById(R.id.obtainedPoint);
        TextView totalPointTV = convertView.findViewById(R.id.totalPoint);
        // Uses the same id as titleTV, so lessonTV and titleTV are the same view.
        TextView lessonTV = convertView.findViewById(R.id.lessonTV);

        LinearLayout imgSection = convertView.findViewById(R.id.imageSection);
        ImageView photoOfHomeWork = convertView.findViewById(R.id.imageHolder);

        LinearLayout clickable = convertView.findViewById(R.id.parentLayout);
        subjectTV.setText(subject.get(position));
        titleTV.setText(title.get(position));

        // Points appear only when a total is given. If a total exists but the obtained value is
        // empty, the row reads "Not Checked".
        if(!(totalPointsList.get(position).isEmpty())){
            obtainedPointTV.setVisibility(View.VISIBLE);
            totalPointTV.setVisibility(View.VISIBLE);

            if(!obtainedPointsList.get(position).isEmpty()) {
                obtainedPointTV.setText("Obtained Point: " + obtainedPointsList.get(position));
            }else{
                obtainedPointTV.setText("Obtained Point: Not Checked");
            }
            totalPointTV.setText("Total Point: " + totalPointsList.get(position));
        }else{
            obtainedPointTV.setVisibility(View.GONE);
            totalPointTV.setVisibility(View.GONE);
        }

        //assignment status
        CardView statusCard = convertView.findViewById(R.id.checkedStatusCV);
        TextView statusTV = convertView.findViewById(R.id.checkedStatusTV);

        // Status is compared ignoring case, so "done" and "DONE" both get the approved colour. Any
        // value other than the three listed hides the status card.
        statusCard.setVisibility(View.VISIBLE);
        statusTV.setVisibility(View.VISIBLE);
        if (statusList.get(position).equalsIgnoreCase("Done")) {
            statusCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.assignment_approved));
            statusTV.setText("Done");

        } else if (statusList.get(position).equalsIgnoreCase("Not Done")) {
            statusCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.assignment_redo));
            statusTV.setText("Not Done");

        } else if (statusList.get(position).equalsIgnoreCase("Partially Done")) {
            statusCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.assignment_pending));
            statusTV.setText("Partially Done");
        } else {
            statusCard.setVisibility(View.GONE);
            statusTV.setVisibility(View.GONE);
        }

        // Only the first photo path is previewed. The whole list is passed to HomeworkFullImage on
        // click.
        if (!listOfList.get(position).isEmpty()) {
            imgSection.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(listOfList.get(position).get(0)).centerCrop().placeholder(R.mipmap.no_data_placeholder).into(photoOfHomeWork);
        } else {
            imgSection.setVisibility(View.GONE);
        }

        // A title that URLUtil accepts as a URL is shown in blue, and tapping it opens the URL
        // with ACTION_VIEW.
        if (checkIfValidURL(titleTV.getText().toString())) {
            titleTV.setTextColor(Color.BLUE);
        } else {
            titleTV.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        // The deadline is the shared yyyy-MM-dd date plus this row's day count. A count of "3"
        // moves it three days forward, and Calendar.add rolls over into the next month or year
        // when needed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();

        // If the date fails to parse, c keeps the current time and no day offset is added; if the
        // day count is empty or not a number, the deadline is the date itself.
        try {
            c.setTime(sdf.parse(date));
            int days = Integer.parseInt(day.get(position));
            c.add(Calendar.DATE, days);
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }

        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String result = finalFormat.format(new Date(c.getTimeInMillis()));
        deadlineTV.setText(" " + new Utilities(mContext).getDayAndMonth(result));

        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIfValidURL(titleTV.getText().toString())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(titleTV.getText().toString()));
                    mContext.startActivity(intent);
                }
            }
        });


        if (!listOfList.get(position).isEmpty()) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, HomeworkFullImage.class);
                    // The cast requires each inner list to be an ArrayList, because
                    // putStringArrayListExtra accepts only that type.
                    intent.putStringArrayListExtra("PhotosOfHomework", (ArrayList<String>) listOfList.get(position));
                    mContext.startActivity(intent);
                }
            });
        } else {
            clickable.setOnClickListener(null);
        }

        if (!listOfList.get(position).isEmpty()) {
            // titleTV and lessonTV are the same view, so for rows with photos this listener
            // replaces the URL listener set above.
            lessonTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, HomeworkFullImage.class);
                    intent.putStringArrayListExtra("PhotosOfHomework", (ArrayList<String>) listOfList.get(position));
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private Boolean checkIfValidURL(String text) {
        return URLUtil.isValidUrl(text);
    }
}
