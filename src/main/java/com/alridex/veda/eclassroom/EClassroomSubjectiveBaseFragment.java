/*
 * Runs a written-answer exam: it builds one MCQSubjectiveAnswerFragment per question in a pager
 * that cannot be swiped, passing each one the retest flag and any saved resume answer. When a page
 * reports Next, a confirmation dialog opens. On Yes, the answer is either stored in
 * tempDataStorage and forwarded to the parent listener to submit, or, if nothing changed and the
 * next question already has a stored answer, the pager moves on and replays that stored answer.
 * onSubjectiveAnswerSubmitSuccess advances after a forwarded submit. Going back replays the stored
 * answer into the earlier page through onActivityResult with request 101, result 123 and a "data"
 * extra.
 */
package com.alridex.veda.eclassroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alridex.veda.eclassroom.listener.SubjectiveExamCallbackListener;
import com.alridex.veda.eclassroom.model.AllResumeAnswerList;
import com.alridex.veda.eclassroom.model.AllSubjectiveQuestion;
import com.alridex.veda.helper.NonSwipeAbleViewPager;
import com.alridex.veda.mcq.MCQQuestionAnswerAdapter;
import com.alridex.veda.mcq.subjective.MCQSubjectiveAnswerFragment;
import com.alridex.veda.mcq.subjective.MCQSubjectiveFileSubmitModel;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class EClassroomSubjectiveBaseFragment extends Fragment implements SubjectiveExamCallbackListener {
    NonSwipeAbleViewPager viewPager;
    private MCQQuestionAnswerAdapter adapter;
    /**
     * The parent listener that submits answers and finishes the exam; this class also serves as
     * the listener for its own pages.
     */
    SubjectiveExamCallbackListener onButtonCLick;

    private AllResumeAnswerList mcqResumeWithAnswerList;
    private AllSubjectiveQuestion subjectiveQuestionList;

    private boolean isRetest = false;

    /**
     * Keyed by question id, holds the last answer forwarded for each question so Back and Next can
     * refill a page without asking the server.
     */
    private TreeMap<String, TempSubjectiveAnswerModel> tempDataStorage = new TreeMap<>();

    /**
     * Kept as a field so a new Next or dismissAnswerSubmitDialog can close a dialog that is still
     * open.
     */
    AlertDialog answerSubmitDialog;
    AlertDialog.Builder answerSubmitDialogBuilder;

    public EClassroomSubjectiveBaseFragment() {
    }

    public void setOnButtonCLick(SubjectiveExamCallbackListener onButtonCLick) {
        this.onButtonCLick = onButtonCLick;
    }

    /**
     * Reads the current page's unsent answer; this works only if that page is an
     * MCQSubjectiveAnswerFragment, which holds for every page built here.
     */
    public TempSubjectiveAnswerModel getSubjectiveAnswerForAutoSubmit() {
        return ((MCQSubjectiveAnswerFragment) adapter.getItem(viewPager.getCurrentItem())).getAssignmentSubmitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        isRetest = getArguments().getBoolean("isRetest", false);
        subjectiveQuestionList = (AllSubjectiveQuestion) getArguments().getSerializable("subjectiveQuestionList");
        mcqResumeWithAnswerList = (AllResumeAnswerList) getArguments().getSerializable("resumeAnswerList");

        return inflater.inflate(R.layout.fragment_e_classroom_subjective_base, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vpSubjectiveQuestionAnswer);


        adapter = new MCQQuestionAnswerAdapter(getChildFragmentManager());

        for (int i = 0; i < subjectiveQuestionList.getSubjectiveQuestionList().size(); i++) {
            MCQSubjectiveAnswerFragment subjectiveAnswerFragment = new MCQSubjectiveAnswerFragment();
            subjectiveAnswerFragment.setOnButtonCLick(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("position", i);
            if (i == subjectiveQuestionList.getSubjectiveQuestionList().size() - 1) {
                bundle.putSerializable("isLast", true);
            } else {
                bundle.putSerializable("isLast", false);
            }
            bundle.putSerializable("isRetest", isRetest);
            bundle.putSerializable("questionAnswer", subjectiveQuestionList.getSubjectiveQuestionList().get(i));

            // Any matching resume answer is attached; if several match, the last one replaces the
            // earlier ones.
            for (int index = 0; index < mcqResumeWithAnswerList.getMcqResumeWithAnswerList().size(); index++) {
                if (subjectiveQuestionList.getSubjectiveQuestionList().get(i).getId().equals(mcqResumeWithAnswerList.getMcqResumeWithAnswerList().get(index).getId())) {
                    bundle.putSerializable("hasResumeAnswer", true);
                    bundle.putSerializable("resumeAnswer", mcqResumeWithAnswerList.getMcqResumeWithAnswerList().get(index));
                }
            }
            subjectiveAnswerFragment.setArguments(bundle);
            adapter.addQuestion(subjectiveAnswerFragment, subjectiveQuestionList.getSubjectiveQuestionList().get(i).getName());
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int currentItem = viewPager.getCurrentItem();
        adapter.getItem(currentItem).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSubjectiveNext(boolean isLast, TempSubjectiveAnswerModel tempAssignmentSubmitModel) {

        // An open dialog is closed before a new one is built, so two confirmations never stack.
        if (answerSubmitDialogBuilder != null && answerSubmitDialog != null) {
            if (answerSubmitDialog.isShowing())
                answerSubmitDialog.dismiss();
        }
        onNextSubjectiveClickAction(isLast, tempAssignmentSubmitModel);

    }

    public void dismissAnswerSubmitDialog() {
        if (answerSubmitDialogBuilder != null && answerSubmitDialog != null) {
            if (answerSubmitDialog.isShowing())
                answerSubmitDialog.dismiss();

        }
    }

    private void onNextSubjectiveClickAction(boolean isLast, TempSubjectiveAnswerModel tempAssignmentSubmitModel) {


        answerSubmitDialogBuilder = new AlertDialog.Builder(requireContext());
        answerSubmitDialogBuilder.setTitle("Submit Answer");
        answerSubmitDialogBuilder.setMessage("Are you sure you want to submit this answer?");
        answerSubmitDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#000000'>Yes</font>"), (dialog, which) -> {
            dialog.dismiss();
            // This is the current page's id, read before any page change.
            String questionID = subjectiveQuestionList.getSubjectiveQuestionList().get(viewPager.getCurrentItem()).getId();

            // This branch runs only when a page follows the current one.
            if (viewPager.getAdapter().getCount() - 1 > viewPager.getCurrentItem()) {
                String nextQuestionId = subjectiveQuestionList.getSubjectiveQuestionList().get(viewPager.getCurrentItem() + 1).getId();
                // A stored answer for the next question means the user has been past this point
                // before.
                if (tempDataStorage.containsKey(nextQuestionId)) {

                    // This is read without a null check, so this path needs the current question
                    // to be stored as well.
                    TempSubjectiveAnswerModel updatedModel = tempDataStorage.get(questionID);
                    // If the text and the files are unchanged, nothing is submitted again; the
                    // pager advances and the next page is refilled.
                    if (updatedModel.getAnswer().equals(tempAssignmentSubmitModel.getAnswer()) && !isSubmittedFileChanged(updatedModel.getSubjectiveFileSubmitModelList(), tempAssignmentSubmitModel.getSubjectiveFileSubmitModelList())) {
                        if (!isLast) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            Intent intent = new Intent();
                            for (MCQSubjectiveFileSubmitModel mcqSubjectiveFileSubmitModel : tempDataStorage.get(nextQuestionId).getSubjectiveFileSubmitModelList()) {
                                // This clears the local Uri on each stored file entry, changing
                                // the stored models themselves before they are handed to the page.
                                mcqSubjectiveFileSubmitModel.setLocalUri(null);
                            }
                            intent.putExtra("data", tempDataStorage.get(nextQuestionId));
                            // The page gets request 101, result 123 and the stored model under
                            // "data"; onSubjectiveBack uses the same codes.
                            adapter.getItem(viewPager.getCurrentItem()).onActivityResult(101, 123, intent);
                        }
                    } else {
                        // A changed answer is stored and forwarded. This branch does not move the
                        // pager; onSubjectiveAnswerSubmitSuccess does.
                        tempDataStorage.put(tempAssignmentSubmitModel.getQuestionId(), tempAssignmentSubmitModel);
                        onButtonCLick.onSubjectiveNext(isLast, tempAssignmentSubmitModel);
                    }
                } else {
                    // A first pass through this question: store it and forward it for submission.
                    tempDataStorage.put(tempAssignmentSubmitModel.getQuestionId(), tempAssignmentSubmitModel);
                    onButtonCLick.onSubjectiveNext(isLast, tempAssignmentSubmitModel);
                }
            } else {
                // On the last page, the answer is always stored and forwarded.
                tempDataStorage.put(tempAssignmentSubmitModel.getQuestionId(), tempAssignmentSubmitModel);
                onButtonCLick.onSubjectiveNext(isLast, tempAssignmentSubmitModel);
            }

        });
        answerSubmitDialogBuilder.setNegativeButton(Html.fromHtml("<font color='#000000'>No</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        answerSubmitDialog = answerSubmitDialogBuilder.create();
        answerSubmitDialog.show();

    }

    /**
     * The result is true if a file was removed or added (the counts differ) or if any entry of
     * newFiles has an empty source (not uploaded yet). getSource must not return null.
     */
    public Boolean isSubmittedFileChanged(ArrayList<MCQSubjectiveFileSubmitModel> oldFiles, ArrayList<MCQSubjectiveFileSubmitModel> newFiles) {
        // For example, 2 old files and 3 new ones give true; 2 and 2, with both new sources
        // non-empty, give false. The boxed Boolean is unboxed by the caller.
        Boolean isChanged = oldFiles.size() != newFiles.size();
        for (MCQSubjectiveFileSubmitModel mcqSubjectiveFileSubmitModel : newFiles
        ) {
            if (mcqSubjectiveFileSubmitModel.getSource().isEmpty()) {
                isChanged = true;
                break;
            }
        }
        return isChanged;

    }

    @Override
    public void onSubjectiveBack(String questionId) {
        // The pager moves first, so the id read next belongs to the earlier question that is now
        // shown.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        String questionID = subjectiveQuestionList.getSubjectiveQuestionList().get(viewPager.getCurrentItem()).getId();
        Intent intent = new Intent();
        // The page is refilled only when an answer for it was stored; otherwise it keeps whatever
        // it has.
        if (tempDataStorage.containsKey(questionID)) {
            for (MCQSubjectiveFileSubmitModel mcqSubjectiveFileSubmitModel : tempDataStorage.get(questionID).getSubjectiveFileSubmitModelList()) {
                mcqSubjectiveFileSubmitModel.setLocalUri(null);
            }
            intent.putExtra("data", tempDataStorage.get(questionID));
            adapter.getItem(viewPager.getCurrentItem()).onActivityResult(101, 123, intent);
        }

    }

    @Override
    public void finishExam() {
        onButtonCLick.finishExam();
    }

    /**
     * Called after a forwarded answer succeeds: it advances when a page follows, and on the last
     * page it stays and clears the local Uris of that question's stored files.
     */
    public void onSubjectiveAnswerSubmitSuccess() {

        if (viewPager.getAdapter().getCount() - 1 > viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        } else {
            String questionID = subjectiveQuestionList.getSubjectiveQuestionList().get(viewPager.getCurrentItem()).getId();
            if (tempDataStorage.containsKey(questionID)) {
                for (MCQSubjectiveFileSubmitModel mcqSubjectiveFileSubmitModel : tempDataStorage.get(questionID).getSubjectiveFileSubmitModelList()) {
                    mcqSubjectiveFileSubmitModel.setLocalUri(null);
                }
            }

        }

    }

    public void pausePlayingAudio() {
        int selectedPositionOfViewPager = viewPager.getCurrentItem();
        // The cast holds because every page built in onViewCreated is an
        // MCQSubjectiveAnswerFragment.
        MCQSubjectiveAnswerFragment fragment = (MCQSubjectiveAnswerFragment) adapter.getItem(selectedPositionOfViewPager);
        fragment.pauseAudio();
    }

    @Override
    public void onPause() {
        // Pausing here stops the visible page's audio when this fragment leaves the foreground.
        super.onPause();
        int selectedPositionOfViewPager = viewPager.getCurrentItem();
        MCQSubjectiveAnswerFragment fragment = (MCQSubjectiveAnswerFragment) adapter.getItem(selectedPositionOfViewPager);
        fragment.pauseAudio();
    }
}
