package com.alridex.veda.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.mcq.EClassroomExamClickListener;
import com.alridex.veda.model.MCQChapterModel;
import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * Raw adapter type, so onBindViewHolder checks the holder type itself. onCreateViewHolder only
 * ever creates ChapterListHolder.
 */
public class MCQChapterListAdapter extends RecyclerView.Adapter {
    private List<MCQChapterModel> chapterList;
    private Context context;
    EClassroomExamClickListener listener;
    public MCQChapterListAdapter(Context context, List<MCQChapterModel> chapterList, EClassroomExamClickListener listener) {
        this.context = context;
        this.chapterList = chapterList;
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(List<MCQChapterModel> chapterList) {
        this.chapterList = chapterList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterListHolder(LayoutInflater.from(context).inflate(R.layout.mcq_chapterlist_rv, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterListHolder) {
            ChapterListHolder chapterHolder = (ChapterListHolder) holder;
            chapterHolder.subject.setText(chapterList.get(position).getSubject_name());

            // An empty title shows "-". Null is not handled here and would throw.
            if (!chapterList.get(position).getExam_detail_title().equalsIgnoreCase("")) {
                chapterHolder.chapterName.setText(chapterList.get(position).getExam_detail_title());
            } else {
                chapterHolder.chapterName.setText("-");
            }

            // Displayed as "start - end", with each date formatted as day and month.
            chapterHolder.date.setText(Utilities.formatToClientDateDayAndMonth(chapterList.get(position).getStart_date()) +
                    " - " +
                    Utilities.formatToClientDateDayAndMonth(chapterList.get(position).getEnd_date()));

            if (!chapterList.get(position).getName().equalsIgnoreCase("")) {
                chapterHolder.chapterNumber.setText(chapterList.get(position).getName());
            } else {
                chapterHolder.chapterNumber.setText("-");
            }

            // The percent is parsed and rounded: "72.5" gives 73 and "39.6" gives 40, which is
            // green. An empty or non-numeric percent throws before any visibility is set, so the
            // catch hides percentageFL.
            try {
                int progress = Math.round(Float.parseFloat(chapterList.get(position).getPercent_obtained()));
                // The percentage is hidden when is_submitted is "false" or can_review is "2". It
                // is shown only for submitted exams with any other review value. Both are string
                // comparisons that ignore case.
                if (chapterList.get(position).getIs_submitted().equalsIgnoreCase("false")) {
                    chapterHolder.percentageFL.setVisibility(View.GONE);
                } else {
                    if (chapterList.get(position).getCan_review().equalsIgnoreCase("2")) {
                        chapterHolder.percentageFL.setVisibility(View.GONE);
                    } else {
                        chapterHolder.percentageFL.setVisibility(View.VISIBLE);
                        chapterHolder.progressBar.setProgress(progress);
                        chapterHolder.progressPercentage.setText(progress + "%");

                        // Below 40 the bar is red, and 40 or more is green.
                        if (progress < 40)
                            chapterHolder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mcq_red)));
                        else
                            chapterHolder.progressBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.mcq_green)));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                chapterHolder.percentageFL.setVisibility(View.GONE);
            }

            chapterHolder.parentLayoutLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time and reads the model from the current
                    // chapterList.
                    listener.onExamClickListener(chapterList.get(position));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return chapterList.size();
    }

    public class ChapterListHolder extends RecyclerView.ViewHolder {
        TextView subject, chapterName, date, chapterNumber, progressPercentage;
        ProgressBar progressBar;
        LinearLayout parentLayoutLL;
        FrameLayout percentageFL;

        public ChapterListHolder(@NonNull View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.subject);
            chapterName = itemView.findViewById(R.id.chapterName);
            date = itemView.findViewById(R.id.date);
            chapterNumber = itemView.findViewById(R.id.chapterNumber);
            progressPercentage = itemView.findViewById(R.id.progressPercentage);
            progressBar = itemView.findViewById(R.id.progressBar);
            parentLayoutLL = itemView.findViewById(R.id.parentLayoutLL);
            percentageFL = itemView.findViewById(R.id.percentageFL);
        }
    }
}
