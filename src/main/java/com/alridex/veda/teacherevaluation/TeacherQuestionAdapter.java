/*
 * Renders the answer options of one multiple-choice evaluation question as rows with a checkbox,
 * and records the choice in two places. The selection state is stored as the strings "true" or
 * "false" (null until first touched) on the caller's Answers objects. The chosen answer id is also
 * written into every entry of the static TeacherEvaluationActivity.mcqAnswerSubmitModelList whose
 * question id equals this adapter's questionid. Selecting one option clears the others. After each
 * change the adapter calls notifyDataSetChanged so that every checkbox is rebound from the model.
 */
package com.alridex.veda.teacherevaluation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.mcq.MCQAnswerSubmitModel;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionAdapter extends RecyclerView.Adapter{
    private List<TeacherGetEvaluationDataModel.Answers> answersList = new ArrayList<>();
    /**
     * Compared with Integer.parseInt against submit entries on every selection change, so it must
     * be a numeric string or the click handlers throw NumberFormatException.
     */
    private String questionid;
    /**
     * Static, so it is shared by every instance and outlives the adapter; a row tap sets it to
     * true and nothing here sets it back to false.
     */
    public static boolean isEdited = false ;

    public TeacherQuestionAdapter(Context context, List<TeacherGetEvaluationDataModel.Answers> answerList, String questionid){
        // Keeps the caller's list itself rather than a copy, so selection changes made here are
        // visible to whoever holds the same Answers objects.
        this.answersList = answerList;
        this.questionid =  questionid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_mcq_answer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHItem) {
            VHItem viewItem = (VHItem) holder;
            final TeacherGetEvaluationDataModel.Answers mcqAnswerModel = answersList.get(position);

            viewItem.tvAnswer.setVisibility(View.VISIBLE);
            // Prefixes the 1-based position before the HTML parse, e.g. position 0 with name "Yes"
            // shows "1.   Yes", and markup inside names is rendered.
            viewItem.tvAnswer.setText(ParseHtml.fromHtml((position+1) + ".   " + mcqAnswerModel.getName()));

            viewItem.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isEdited = true;
                    // Toggles the stored flag: null becomes "true", "true" in any case becomes
                    // "false", and any other value becomes "true".
                    if(mcqAnswerModel.getSelected() == null){
                        mcqAnswerModel.setSelected("true");
                    }
                    else {
                        if(mcqAnswerModel.getSelected().equalsIgnoreCase("true")){
                            mcqAnswerModel.setSelected("false");
                        }
                        else mcqAnswerModel.setSelected("true");
                    }

                    // Selected: this row is marked true, every other row false, and this answer's
                    // id is written into the matching submit entries.
                    if(mcqAnswerModel.getSelected().equalsIgnoreCase("true")){
                        answersList.get(position).setSelected("true");

                        for(int j=0; j<answersList.size();j++){
                            if(j!=position){
                                answersList.get(j).setSelected("false");
                            }

                            else if(j == position){
                                // Every submit entry is scanned, not only the first match, so
                                // duplicate entries for one question all receive the id.
                                for(MCQAnswerSubmitModel mcqAnswerSubmitModel : TeacherEvaluationActivity.mcqAnswerSubmitModelList)
                                {
                                    if(mcqAnswerSubmitModel.getQuestion_id() == Integer.parseInt(questionid))
                                    {
                                        mcqAnswerSubmitModel.setAnswer_id(answersList.get(j).getId());
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Deselected: only this row changes, and the question's submit entries get
                        // an empty answer id so that no choice is recorded.
                        answersList.get(position).setSelected("false");
                        for(int j=0;j<answersList.size();j++){
                            if(j == position){
                                for(MCQAnswerSubmitModel mcqAnswerSubmitModel : TeacherEvaluationActivity.mcqAnswerSubmitModelList) {
                                    if(mcqAnswerSubmitModel.getQuestion_id() == Integer.parseInt(questionid))
                                    {
                                        mcqAnswerSubmitModel.setAnswer_id("");
                                    }
                                }
                            }
                        }
                    }
                    // Rebinds all rows so the checkboxes of the rows cleared above redraw as
                    // unchecked.
                    notifyDataSetChanged();

                }
            });

            if(mcqAnswerModel.getSelected()!= null) {
                // The old listener is detached before setChecked, because a recycled holder still
                // carries a listener bound to its previous position and would otherwise rewrite
                // that row's model during binding. When the flag is null the checkbox state is
                // left untouched here.
                viewItem.cbTick.setOnCheckedChangeListener(null);

                if(mcqAnswerModel.getSelected().equalsIgnoreCase("true")){
                    viewItem.cbTick.setChecked(true);
                }

                else viewItem.cbTick.setChecked(false);

            }

            // Same effect as a row tap but driven by the checkbox's own state instead of toggling
            // the stored flag; this path does not set isEdited.
            viewItem.cbTick.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                            if (isChecked) {
                                answersList.get(position).setSelected("true");
                                for(int j=0; j<answersList.size();j++){
                                    if(j!=position){
                                        answersList.get(j).setSelected("false");
                                    }

                                    else if(j == position){
                                       for(MCQAnswerSubmitModel mcqAnswerSubmitModel : TeacherEvaluationActivity.mcqAnswerSubmitModelList)
                                       {
                                           if(mcqAnswerSubmitModel.getQuestion_id() == Integer.parseInt(questionid))
                                           {
                                               mcqAnswerSubmitModel.setAnswer_id(answersList.get(j).getId());
                                           }
                                       }
                                    }
                                }
                            }
                            else {
                                answersList.get(position).setSelected("false");
                                for(int j=0;j<answersList.size();j++){
                                    if(j == position){
                                        for(MCQAnswerSubmitModel mcqAnswerSubmitModel : TeacherEvaluationActivity.mcqAnswerSubmitModelList) {
                                            if(mcqAnswerSubmitModel.getQuestion_id() == Integer.parseInt(questionid))
                                            {
                                                mcqAnswerSubmitModel.setAnswer_id("");
                                            }
                                        }
                                    }
                                }
                            }

                            notifyDataSetChanged();
                        }
                    });
        }
    }
    @Override
    public int getItemCount() {
        return answersList.size();
    }

    /**
     * Looks up all row views once; only tvAnswer, cbTick and parentLL are used during binding.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        TextView tvAnswer;
        AppCompatCheckBox cbTick;
        ImageView ivAnswerImage;
        LinearLayout lLAnswer,parentLL;
        ConstraintLayout audioPlayerView;

        public VHItem(@NonNull View itemView) {
            super(itemView);

            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            cbTick = itemView.findViewById(R.id.cbTick);

            ivAnswerImage = itemView.findViewById(R.id.ivAnswerImage);
            lLAnswer = itemView.findViewById(R.id.lLAnswer);
            parentLL = itemView.findViewById(R.id.parentLL);

            audioPlayerView = itemView.findViewById(R.id.audioPlayerView);
            // Hidden on creation and never shown again by this adapter.
            audioPlayerView.setVisibility(View.GONE);

        }
    }

}
