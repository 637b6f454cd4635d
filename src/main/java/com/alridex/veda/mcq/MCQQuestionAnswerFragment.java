/*
 * Shows one objective question as a radio group built from its options. The choice lives in the
 * parent page's static answer list, not in the view. On creation it copies the server's saved
 * answers into that list and checks the matching button; each tap writes the list and redraws from
 * it. Back and Next go to the callback, which must be set before either is tapped.
 */
package com.alridex.veda.mcq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.eclassroom.EClassroomObjectiveBaseFragment;
import com.alridex.veda.eclassroom.listener.ObjectiveExamCallbackListener;
import com.alridex.veda.eclassroom.resume.AllObjectiveResumeAnswerList;
import com.alridex.veda.eclassroom.resume.ObjectiveResumeModel;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.xavier_godawari.R;

/**
 * One objective question with its options, one of which may be chosen. The choice goes into the
 * objective page's answer list; once the exam time is over no option can be chosen.
 */
public class MCQQuestionAnswerFragment extends Fragment {

    private ObjectiveExamCallbackListener onButtonCLick;
    private MCQQuestionChapterModel.MCQQuestionModel question;
    private RadioGroup rgOptions;

    public void setOnButtonCLick(ObjectiveExamCallbackListener onButtonCLick) {
        this.onButtonCLick = onButtonCLick;
    }

    /** Questions here are text only: nothing plays. */
    public void pauseAudio() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcq_question_answer, container, false);
        // requireArguments throws when no arguments were set; the question must be present, since
        // it is used below without a null check.
        int position = requireArguments().getInt("position");
        boolean isLast = requireArguments().getBoolean("isLast");
        question = (MCQQuestionChapterModel.MCQQuestionModel) requireArguments().getSerializable("questionAnswer");
        // Restoring runs before showChoice below, so a saved answer is already in the list when
        // the button is checked.
        restoreSavedAnswers();

        ((TextView) view.findViewById(R.id.tvChapterName)).setText(question.getChapter_name());
        ((TextView) view.findViewById(R.id.tvQuestion)).setText(ParseHtml.fromHtml((position + 1) + ". " + question.getName()));
        rgOptions = view.findViewById(R.id.rgOptions);
        for (MCQQuestionChapterModel.Option option : question.getAnswers()) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs a view id for RadioGroup.check, and its tag holds the option id so
            // showChoice can find it with findViewWithTag.
            button.setId(View.generateViewId());
            button.setTag(option.getId());
            button.setText(ParseHtml.fromHtml(option.getName()));
            button.setOnClickListener(v -> choose(option.getId()));
            rgOptions.addView(button);
        }
        showChoice();

        Button btnBack = view.findViewById(R.id.btnBack);
        // position is 0-based, so the first question has no Back button and is shown as number 1
        // above.
        btnBack.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        btnBack.setOnClickListener(v -> onButtonCLick.onBackCLicked());
        Button btnNext = view.findViewById(R.id.btnNext);
        btnNext.setText(isLast ? R.string.examSubmit : R.string.examNext);
        btnNext.setOnClickListener(v -> onButtonCLick.onNextCLicked(isLast));
        return view;
    }

    /** The answers saved on the server for this exam go into the answer list, where none is chosen. */
    private void restoreSavedAnswers() {
        // Saved answers come from the parent fragment's "resumeAnswerList" argument; with no
        // parent, no arguments or no list, nothing is restored.
        Bundle parentArgs = getParentFragment() == null ? null : getParentFragment().getArguments();
        if (parentArgs == null || parentArgs.getSerializable("resumeAnswerList") == null) {
            return;
        }
        for (ObjectiveResumeModel saved : ((AllObjectiveResumeAnswerList) parentArgs.getSerializable("resumeAnswerList")).getObjectiveResumeList()) {
            for (MCQAnswerSubmitModel answer : EClassroomObjectiveBaseFragment.mcqAnswerSubmitModelList) {
                // Ids are compared as text because the entry holds an int and the saved answer a
                // string. Only empty entries are filled, so a choice made in this session survives
                // when the page is recreated.
                if (String.valueOf(answer.getQuestion_id()).equals(saved.getQuestionId()) && answer.getAnswer().isEmpty()) {
                    answer.setAnswer_id(saved.getSelectedAnswer());
                }
            }
        }
    }

    /**
     * Finds this question's entry by a linear search on the id as text; returns null when the list
     * has none for it.
     */
    private MCQAnswerSubmitModel answer() {
        for (MCQAnswerSubmitModel answer : EClassroomObjectiveBaseFragment.mcqAnswerSubmitModelList) {
            if (String.valueOf(answer.getQuestion_id()).equals(question.getId())) {
                return answer;
            }
        }
        return null;
    }

    private void choose(String optionId) {
        MCQAnswerSubmitModel answer = answer();
        // When submit is disabled or the question has no entry, a tap only warns. The RadioButton
        // has already checked itself, so showChoice below puts the view back to the stored choice.
        if (((EClassroomObjectiveBaseFragment) getParentFragment()).isDisableSubmit() || answer == null) {
            Utilities.CustomToast.show("Exam Time is finished..", Utilities.CustomToast.WARNING);
        } else {
            answer.setAnswer_id(optionId);
        }
        showChoice();
    }

    private void showChoice() {
        MCQAnswerSubmitModel answer = answer();
        // No entry, an empty answer, or an id that matches no option's tag all leave the group
        // unchecked.
        View chosen = answer == null || answer.getAnswer().isEmpty() ? null : rgOptions.findViewWithTag(answer.getAnswer());
        if (chosen == null) {
            rgOptions.clearCheck();
        } else {
            rgOptions.check(chosen.getId());
        }
    }
}
