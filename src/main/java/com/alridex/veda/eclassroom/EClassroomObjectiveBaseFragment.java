/*
 * Runs a multiple-choice exam: it reads the question list and saved resume answers from its
 * arguments and builds one MCQQuestionAnswerFragment per question in a pager that cannot be
 * swiped. Child pages call onNextCLicked and onBackCLicked to move between pages. The answers live
 * in the static mcqAnswerSubmitModelList, which onViewCreated seeds with one entry per question
 * id. When the user confirms on the last page, that list goes to the listener set with
 * setOnButtonCLick. The arguments must hold both serializable lists before onCreateView, and the
 * listener must be set before a submit is confirmed.
 */
package com.alridex.veda.eclassroom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.eclassroom.listener.ObjectiveBaseFragmentCallbackListener;
import com.alridex.veda.eclassroom.listener.ObjectiveExamCallbackListener;
import com.alridex.veda.eclassroom.model.AllMCQQuestionModel;
import com.alridex.veda.eclassroom.resume.AllObjectiveResumeAnswerList;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.mcq.MCQAnswerSubmitModel;
import com.alridex.veda.mcq.MCQQuestionAnswerAdapter;
import com.alridex.veda.mcq.MCQQuestionAnswerFragment;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class EClassroomObjectiveBaseFragment extends Fragment implements ObjectiveExamCallbackListener {
    NonSwipeAbleViewPager viewPager;
    private MCQQuestionAnswerAdapter adapter;

    private AllMCQQuestionModel mcqQuestionModels;
    private AllObjectiveResumeAnswerList resumeAnswerList;
    private boolean disableSubmit = false;

    public EClassroomObjectiveBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments().getBoolean("isRetest", false);
        mcqQuestionModels = (AllMCQQuestionModel) getArguments().getSerializable("mcqAllQuestionList");
        resumeAnswerList = (AllObjectiveResumeAnswerList) getArguments().getSerializable("resumeAnswerList");
        return inflater.inflate(R.layout.fragment_e_classroom_objective_base, container, false);
    }

    /**
     * Receives the final submit together with the answer list.
     */
    ObjectiveBaseFragmentCallbackListener onButtonCLick;

    public void setOnButtonCLick(ObjectiveBaseFragmentCallbackListener onButtonCLick) {
        this.onButtonCLick = onButtonCLick;
    }

    /**
     * Static, so every instance shares this one list and it outlives a single fragment;
     * getObjectiveSubmitData returns this list itself, not a copy.
     */
    public static List<MCQAnswerSubmitModel> mcqAnswerSubmitModelList = new ArrayList<>();

    public List<MCQAnswerSubmitModel> getObjectiveSubmitData() {
        return mcqAnswerSubmitModelList;
    }

    /**
     * When true, confirming on the last page shows a time-finished warning instead of the submit
     * dialog.
     */
    public void setDisableSubmit(boolean disableSubmit) {
        this.disableSubmit = disableSubmit;
    }

    public boolean isDisableSubmit() {
        return disableSubmit;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        viewPager = view.findViewById(R.id.vpObjectiveQuestionAnswer);


        adapter = new MCQQuestionAnswerAdapter(getChildFragmentManager());
        // Clearing first drops entries from any earlier exam before the new question ids are
        // seeded.
        mcqAnswerSubmitModelList.clear();
        for (int i = 0; i < mcqQuestionModels.getMcqQuestionModels().size(); i++) {

            // parseInt throws NumberFormatException if a question id is not numeric.
            MCQAnswerSubmitModel mcqAnswerSubmitModel = new MCQAnswerSubmitModel(Integer.parseInt(mcqQuestionModels.getMcqQuestionModels().get(i).getId()));

            // contains depends on MCQAnswerSubmitModel's equals, so whether a repeated id is
            // skipped depends on that class.
            if (!mcqAnswerSubmitModelList.contains(mcqAnswerSubmitModel)) {
                mcqAnswerSubmitModelList.add(new MCQAnswerSubmitModel(Integer.parseInt(mcqQuestionModels.getMcqQuestionModels().get(i).getId())));
            }

            MCQQuestionAnswerFragment objectiveExamQuestionFragment = new MCQQuestionAnswerFragment();
            objectiveExamQuestionFragment.setOnButtonCLick(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("position", i);
            // The isLast flag tells the page to treat Next as submit.
            if (i == mcqQuestionModels.getMcqQuestionModels().size() - 1) {
                bundle.putSerializable("isLast", true);
            } else {
                bundle.putSerializable("isLast", false);
            }
            bundle.putSerializable("questionAnswer", mcqQuestionModels.getMcqQuestionModels().get(i));

            // Any matching resume answer is attached; if several match, the last one replaces the
            // earlier ones, and with no match the keys are absent.
            for (int index = 0; index < resumeAnswerList.getObjectiveResumeList().size(); index++) {
                if (mcqQuestionModels.getMcqQuestionModels().get(i).getId().equals(resumeAnswerList.getObjectiveResumeList().get(index).getQuestionId())) {
                    bundle.putSerializable("hasResumeAnswer", true);
                    bundle.putSerializable("resumeAnswer", resumeAnswerList.getObjectiveResumeList().get(index));
                }
            }
            objectiveExamQuestionFragment.setArguments(bundle);
            // The chapter name becomes the page title.
            adapter.addQuestion(objectiveExamQuestionFragment, mcqQuestionModels.getMcqQuestionModels().get(i).getChapter_name());
        }

        viewPager.setAdapter(adapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach this parent, so they are forwarded to the page now on screen.
        adapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onNextCLicked(boolean isLast) {

        if (isLast) {

            if (!disableSubmit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("Submit Exam");
                // For example, with 3 of 10 questions answered, the message reads "Attempted 3/10
                // question. Do you want to submit?".
                builder.setMessage("Attempted " + countAttempted() + "/" + mcqQuestionModels.getMcqQuestionModels().size() + " question." + " Do you want to submit?");
                builder.setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), (dialog, which) -> onButtonCLick.onNextCLicked(true, mcqAnswerSubmitModelList));
                builder.setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), (dialog, which) -> dialog.cancel());
                builder.create().show();
            } else {
                Utilities.CustomToast.show("Exam Time is finished..", Utilities.CustomToast.WARNING);
            }
        } else {
            // On any page other than the last, Next just moves forward one page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }


    @Override
    public void onBackCLicked() {
        // On the first page this asks for index -1, which ViewPager clamps to 0.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Counts the entries whose answer is not empty; for example, answers "A", "" and "C" give 2.
     * getAnswer must not return null.
     */
    private int countAttempted() {
        List<MCQAnswerSubmitModel> mcqAnswerSubmitModels = new ArrayList<>();
        for (MCQAnswerSubmitModel mcqAnswerSubmitModel : mcqAnswerSubmitModelList) {
            Log.d("Objective ", "Answer test : answer-> " + mcqAnswerSubmitModel.getAnswer() + ", question-> " + mcqAnswerSubmitModel.getQuestion());
            if (!mcqAnswerSubmitModel.getAnswer().equalsIgnoreCase("")) {
                mcqAnswerSubmitModels.add(mcqAnswerSubmitModel);
            }
        }
        return mcqAnswerSubmitModels.size();
    }

    public void pausePlayingAudio() {
        int selectedPositionOfViewPager = viewPager.getCurrentItem();
        // getItem returns the fragment added at that position, so the cast holds for every page
        // built in onViewCreated.
        MCQQuestionAnswerFragment fragment = (MCQQuestionAnswerFragment) adapter.getItem(selectedPositionOfViewPager);
        fragment.pauseAudio();
    }

    @Override
    public void onPause() {
        // Pausing here stops the visible page's audio when this fragment leaves the foreground.
        super.onPause();
        int selectedPositionOfViewPager = viewPager.getCurrentItem();
        MCQQuestionAnswerFragment fragment = (MCQQuestionAnswerFragment) adapter.getItem(selectedPositionOfViewPager);
        fragment.pauseAudio();
    }
}
