/*
 * Binds a table of course plan or lesson plan rows. Position 0 is a purple column-heading row, and
 * every later position shows the list item at that position minus one. In course mode each row
 * shows subject, code and teaching minutes; in lesson mode the code column is hidden and the
 * chapter replaces the subject. Tapping any data row starts CourseDetailActivity with that item
 * and the mode flag, while taps on the heading row do nothing.
 */
package com.alridex.veda.courseplan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class CoursePlanAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference; add swaps in a new list rather than copying items.
     */
    List<CoursePlanModel.Data> coursePlanModelList = new ArrayList<>();
    private boolean isLesson = false;

    public CoursePlanAdapter(Context context, List<CoursePlanModel.Data> coursePlanModelList, boolean isLesson) {
        this.context = context;
        this.coursePlanModelList = coursePlanModelList;
        this.isLesson = isLesson;
    }

    /**
     * Replaces the list rather than appending to it: the old list is dropped and
     * notifyDataSetChanged rebinds every row, heading included.
     */
    public void add(List<CoursePlanModel.Data> coursePlanModelList) {
        this.coursePlanModelList = coursePlanModelList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.courseplan_rv, parent, false);
        return new VHItem(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates VHItem, so this check always passes here.
        if (holder instanceof VHItem) {
            VHItem vhItem = (VHItem) holder;
            if (isLesson) {
                vhItem.code.setVisibility(View.GONE);
                // Colors and line visibility are set in both branches because a recycled holder
                // can move between the heading and a data row. For example, a holder that showed
                // the heading and is reused for position 3 must turn black and show its line
                // again.
                if (position == 0) {
                    vhItem.subject.setText("Lesson ");
                    vhItem.teachingHour.setText(R.string.course_plan_minutes);
                    vhItem.subject.setTextColor(context.getResources().getColor(R.color.purple));
                    vhItem.teachingHour.setTextColor(context.getResources().getColor(R.color.purple));
                    vhItem.line.setVisibility(View.GONE);
                } else {
                    // Position 1 shows item 0, so the heading row does not use up an item.
                    vhItem.subject.setText(coursePlanModelList.get(position - 1).getChapter());
                    vhItem.teachingHour.setText(coursePlanModelList.get(position - 1).getTeaching_minutes());
                    vhItem.subject.setTextColor(context.getResources().getColor(R.color.black));
                    vhItem.teachingHour.setTextColor(context.getResources().getColor(R.color.black));
                    vhItem.line.setVisibility(View.VISIBLE);
                }
            } else {
                vhItem.code.setVisibility(View.VISIBLE);
                // In course mode the header shows the layout's own column titles, recolored.
                if (position == 0) {
                    vhItem.subject.setText(R.string.course_plan_subject);
                    vhItem.code.setText(R.string.course_plan_code);
                    vhItem.teachingHour.setText(R.string.course_plan_minutes);
                    vhItem.subject.setTextColor(context.getResources().getColor(R.color.purple));
                    vhItem.code.setTextColor(context.getResources().getColor(R.color.purple));
                    vhItem.teachingHour.setTextColor(context.getResources().getColor(R.color.purple));
                    vhItem.line.setVisibility(View.GONE);
                } else {
                    vhItem.subject.setText(coursePlanModelList.get(position - 1).getSubject());
                    vhItem.code.setText(coursePlanModelList.get(position - 1).getCode());
                    vhItem.teachingHour.setText(coursePlanModelList.get(position - 1).getTeaching_minutes());
                    vhItem.subject.setTextColor(context.getResources().getColor(R.color.black));
                    vhItem.code.setTextColor(context.getResources().getColor(R.color.black));
                    vhItem.teachingHour.setTextColor(context.getResources().getColor(R.color.black));
                    vhItem.line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the heading: three items give four rows, and an empty list
        // still gives the heading alone.
        return coursePlanModelList.size() + 1;
    }

    /**
     * An inner class, so that clicks can read the adapter's list, context and mode flag.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView subject, code, teachingHour;
        View line;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.subject);
            code = itemView.findViewById(R.id.code);
            teachingHour = itemView.findViewById(R.id.teachingHour);
            line = itemView.findViewById(R.id.line);
            // Only the parentLayoutLL child receives clicks, and its id is matched again in
            // onClick.
            itemView.findViewById(R.id.parentLayoutLL).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.parentLayoutLL:
                    // Position 0 is the heading, so only data rows open the detail screen.
                    if (getAdapterPosition() != 0) {
                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        // CourseDetailActivity reads this back with getSerializableExtra and casts
                        // it to CoursePlanModel.Data.
                        intent.putExtra("coursePlanDetails", coursePlanModelList.get(getAdapterPosition() - 1));
                        intent.putExtra("isLesson", isLesson);
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
