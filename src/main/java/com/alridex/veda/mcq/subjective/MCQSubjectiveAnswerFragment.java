/*
 * Shows one subjective question with a text box and a horizontal list of attached files, filled
 * from a saved answer when the arguments set hasResumeAnswer. Files come back from several pickers
 * through onActivityResult; each becomes a file model holding only its local Uri and is added to
 * the list adapter. Next packs the trimmed text and the adapter's files into a
 * TempSubjectiveAnswerModel and hands it to the callback, refusing an empty answer. Back and End
 * Exam only notify the callback, which must be set first.
 */
package com.alridex.veda.mcq.subjective;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.eclassroom.TempSubjectiveAnswerModel;
import com.alridex.veda.eclassroom.listener.PauseAudioListener;
import com.alridex.veda.eclassroom.listener.SubjectiveExamCallbackListener;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.mcq.resume.MCQResumeAnswerModel;
import com.alridex.xavier_godawari.R;

import java.io.File;
import java.util.ArrayList;

import net.alhazmy13.mediapicker.Image.ImagePicker;

/**
 * One subjective question: the answer is written and files (photos, gallery images, PDFs) are
 * attached; Next passes them up to be submitted. A saved answer fills it when the exam resumes.
 */
public class MCQSubjectiveAnswerFragment extends Fragment implements PauseAudioListener {

    private SubjectiveExamCallbackListener onButtonCLick;
    private SubjectiveQuestion question;
    private EditText etAnswer;
    private AddImageRecycleView fileAdapter;

    public void setOnButtonCLick(SubjectiveExamCallbackListener onButtonCLick) {
        this.onButtonCLick = onButtonCLick;
    }

    /** Questions here are text only: nothing plays. */
    public void pauseAudio() {
    }

    @Override
    public void pauseAudioOnDialogOpen() {
        pauseAudio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcq_subjective_answer, container, false);
        int position = requireArguments().getInt("position");
        boolean isLast = requireArguments().getBoolean("isLast");
        question = (SubjectiveQuestion) requireArguments().getSerializable("questionAnswer");
        ((TextView) view.findViewById(R.id.tvQuestion)).setText(ParseHtml.fromHtml((position + 1) + ". " + question.getName()));
        etAnswer = view.findViewById(R.id.etAnswer);
        fileAdapter = new AddImageRecycleView(requireActivity(), this);
        RecyclerView rvFiles = view.findViewById(R.id.rvFiles);
        rvFiles.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFiles.setAdapter(fileAdapter);
        // The saved answer is read only when hasResumeAnswer is true, so resumeAnswer must then be
        // present. Its files go in through addRetainedImagePaths rather than addImagePaths, the
        // method used for newly picked files.
        if (requireArguments().getBoolean("hasResumeAnswer")) {
            MCQResumeAnswerModel saved = (MCQResumeAnswerModel) requireArguments().getSerializable("resumeAnswer");
            etAnswer.setText(saved.getAnswerText());
            fileAdapter.addRetainedImagePaths(saved.getAttachments());
        }

        Button btnBack = view.findViewById(R.id.btnBack);
        btnBack.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Back passes only the question id, not the answer, so text typed on this page is not
        // handed on by Back.
        btnBack.setOnClickListener(v -> onButtonCLick.onSubjectiveBack(question.getId()));
        Button btnNext = view.findViewById(R.id.btnNext);
        btnNext.setText(isLast ? R.string.examSubmit : R.string.examNext);
        btnNext.setOnClickListener(v -> {
            TempSubjectiveAnswerModel answer = getAssignmentSubmitData();
            // Null means no trimmed text and no file, so an answer of spaces alone is refused with
            // a warning and the callback is not told.
            if (answer == null) {
                Utilities.CustomToast.show(getString(R.string.writeAnswerOrAttach), Utilities.CustomToast.WARNING);
            } else {
                onButtonCLick.onSubjectiveNext(isLast, answer);
            }
        });
        view.findViewById(R.id.btnEndExam).setOnClickListener(v -> onButtonCLick.finishExam());
        return view;
    }

    /** The answer as written, or null when there is nothing to send: no text and no file. */
    public TempSubjectiveAnswerModel getAssignmentSubmitData() {
        // Before onCreateView has run there is no text box, so null is returned instead of
        // failing.
        if (etAnswer == null) {
            return null;
        }
        String text = etAnswer.getText().toString().trim();
        // The files are copied into a new list, so the returned answer does not change when the
        // adapter's list changes later.
        ArrayList<MCQSubjectiveFileSubmitModel> files = new ArrayList<>(fileAdapter.getSubmitFiles());
        return text.isEmpty() && files.isEmpty() ? null : new TempSubjectiveAnswerModel(question.getId(), text, files);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 with result 123 is checked before the RESULT_OK test below, because 123
        // would fail that test; such a result refills both the text and the files.
        if (requestCode == 101 && resultCode == 123 && data != null) {
            // An answer given before, shown again when the page is revisited.
            TempSubjectiveAnswerModel answer = (TempSubjectiveAnswerModel) data.getSerializableExtra("data");
            etAnswer.setText(answer.getAnswer());
            fileAdapter.addImageOnPageChange(answer.getSubjectiveFileSubmitModelList());
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        // Each picker returns its files in its own form. Request 27 gives a list of Uris under
        // "intent_path"; the image picker gives file paths, made here into file Uris; request 126
        // gives one Uri in getData. Any other request code adds nothing.
        if (requestCode == 27 && data.getParcelableArrayListExtra("intent_path") != null) {
            picked.addAll(data.<Uri>getParcelableArrayListExtra("intent_path"));
        } else if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && data.getStringArrayListExtra("EXTRA_IMAGE_PATH") != null) {
            for (String path : data.getStringArrayListExtra("EXTRA_IMAGE_PATH")) {
                picked.add(Uri.fromFile(new File(path)));
            }
        } else if (requestCode == 126 && data.getData() != null) {
            picked.add(data.getData());
        }
        ArrayList<MCQSubjectiveFileSubmitModel> files = new ArrayList<>();
        for (Uri uri : picked) {
            // Source and caption start as "", marking a file not yet uploaded; the Uri is
            // transient in the model, so it is lost if the model is serialized.
            MCQSubjectiveFileSubmitModel file = new MCQSubjectiveFileSubmitModel("", "");
            file.setLocalUri(uri);
            files.add(file);
        }
        // With nothing picked, the empty list is still passed to the adapter.
        fileAdapter.addImagePaths(files);
    }
}
