/*
 * Shows the subjective questions numbered from 1 in the platform's one-line text item, rendering
 * each question's HTML. addData swaps in the caller's list by reference and refreshes all rows, so
 * the list must not be null, and later changes to it appear only after another notify.
 */
package com.alridex.veda.mcq.subjective;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.helper.ParseHtml;

import java.util.ArrayList;
import java.util.List;

/**
 * All the subjective questions of an exam, numbered, to read them at once.
 */
public class SubjectiveQuestionListAdapter extends RecyclerView.Adapter<SubjectiveQuestionListAdapter.QuestionVH> {

    private final Context context;
    private List<SubjectiveQuestion> questions = new ArrayList<>();

    public SubjectiveQuestionListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<SubjectiveQuestion> questions) {
        this.questions = questions;
        // notifyDataSetChanged redraws every row, since nothing here tracks which rows changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuestionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionVH(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionVH holder, int position) {
        // position is 0-based, so the first row reads "1. " followed by its text.
        holder.text.setText(ParseHtml.fromHtml((position + 1) + ". " + questions.get(position).getName()));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class QuestionVH extends RecyclerView.ViewHolder {
        TextView text;

        QuestionVH(View itemView) {
            super(itemView);
            // android.R.id.text1 is the text view inside simple_list_item_1, the layout inflated
            // above.
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
