/*
 * Shows the files attached to a subjective answer in a list whose first row is an "add file" card
 * and whose later rows each show one MCQSubjectiveFileSubmitModel from filePath, shifted by one.
 * The host activity fills or replaces filePath through the add methods and reads it back with
 * getSubmitFiles, while the row holders edit it in place through delete and caption dialogs.
 * Tapping a file row opens a local image or PDF in its own screen. Tapping the add card offers
 * camera, album or PDF pickers, all started on the host activity so their results return there,
 * and each pick pauses audio through the listener.
 */
package com.alridex.veda.mcq.subjective;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.AssignmentImageFullActivity;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.eclassroom.listener.PauseAudioListener;
import com.alridex.xavier_godawari.R;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.io.File;
import java.util.ArrayList;

import net.alhazmy13.mediapicker.Image.ImagePicker;

public class AddImageRecycleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for rows 1 and up: adapter position p shows filePath.get(p - 1), so position 3
     * shows index 2.
     */
    public ArrayList<MCQSubjectiveFileSubmitModel> filePath = new ArrayList<>();
    /**
     * Host activity used as the context for inflation, Glide and dialogs, and as the launcher for
     * every picker and viewer.
     */
    private Activity mcqStartExamActivity;
    /**
     * Told to pause audio just after a camera, album or PDF picker is launched.
     */
    private PauseAudioListener listener;

    public AddImageRecycleView(Activity mcqStartExamActivity, PauseAudioListener listener) {
        this.filePath = new ArrayList<>();
        this.mcqStartExamActivity = mcqStartExamActivity;
        this.listener = listener;
    }

    /**
     * Appends to the current files rather than replacing them, then rebinds every row.
     */
    public void addImagePaths(ArrayList<MCQSubjectiveFileSubmitModel> mList) {
        filePath.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, so files shown for an earlier page are dropped before the new
     * page's files are added.
     */
    public void addImageOnPageChange(ArrayList<MCQSubjectiveFileSubmitModel> mList){
            filePath.clear();
            filePath.addAll(mList);
            notifyDataSetChanged();

    }

    public void addRetainedImagePaths(ArrayList<MCQSubjectiveFileSubmitModel> mList) {
        filePath.clear();
        filePath.addAll(mList);
         notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so deletions and caption edits made later in the
     * dialogs show up in what the caller holds.
     */
    public ArrayList<MCQSubjectiveFileSubmitModel> getSubmitFiles() {
        return filePath;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a file row and 1 is the add card; getItemViewType only ever returns these
        // two values.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_image, parent, false);
            return new VHHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add, parent, false);
            return new VHAddImage(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row 0 is the add card, whose label and click handler are set once in VHAddImage, so
        // there is nothing to bind per position.
        if (position == 0) {
            return;
        }
        position = position - 1;
        if (holder instanceof VHHolder) {
            VHHolder vhToDoHolder = (VHHolder) holder;
            MCQSubjectiveFileSubmitModel imageModel;
            if (filePath.get(position) instanceof MCQSubjectiveFileSubmitModel) {
                imageModel = filePath.get(position);
                // getCaption and getSource are compared without a null check, so each model is
                // expected to carry non-null strings, with "" meaning none.
                if (imageModel.getCaption().equalsIgnoreCase("")) {
                    vhToDoHolder.tvCaption.setVisibility(View.GONE);
                } else {
                    vhToDoHolder.tvCaption.setVisibility(View.VISIBLE);
                    vhToDoHolder.tvCaption.setText(imageModel.getCaption());
                }

                // A non-empty source is loaded as is; only when it is empty does the local uri
                // decide the row, showing a PDF icon for ".pdf" and the image itself otherwise.
                // With a null uri and empty source the view keeps whatever the recycled holder
                // showed.
                if(!imageModel.getSource().equalsIgnoreCase("")){
                    Glide.with(mcqStartExamActivity).load(imageModel.getSource()).into(vhToDoHolder.addedImageView);
                }else{
                    if(imageModel.getLocalUri() != null) {
                        String fileExtension = Utilities.checkFileType(imageModel.getLocalUri());
                        if (fileExtension.equalsIgnoreCase(".pdf")) {
                            vhToDoHolder.addedImageView.setImageResource(R.mipmap.ic_pdf_png);
                            vhToDoHolder.addedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else {
                            Glide.with(mcqStartExamActivity).load(imageModel.getLocalUri()).into(vhToDoHolder.addedImageView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add card, so an empty list still shows one row.
        return filePath != null ? filePath.size() + 1 : 1;
    }

    // Position 0 holds the "add file" card, the files follow it.
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return 1;
        }
        return 0;

    }

    /**
     * Acts only on files with an empty source, which are local picks; rows loaded from a source do
     * nothing when tapped.
     */
    private void showFullScreenImage(int selectedPosition) {
        if (filePath.get(selectedPosition) instanceof MCQSubjectiveFileSubmitModel) {
            MCQSubjectiveFileSubmitModel imageModel = filePath.get(selectedPosition);
            if (imageModel.getSource().equalsIgnoreCase("")) {
                String fileExtension = Utilities.checkFileType(imageModel.getLocalUri());
                if (fileExtension.equalsIgnoreCase(".pdf")) {
                    // The PDF viewer takes a file system path, so the uri is turned into a File
                    // through FileHelper and its absolute path is passed on.
                    File file = FileHelper.createFile(Utilities.checkFileType(imageModel.getLocalUri()), imageModel.getLocalUri());
                    Intent i = new Intent(mcqStartExamActivity, ViewPdf_Offline.class);
                    i.putExtra("pdfPath", file.getAbsolutePath());
                    i.putExtra("pdfName", "pdf view");
                    i.putExtra("title", "PDF");
                    mcqStartExamActivity.startActivity(i);
                } else {
                    Intent in = new Intent(mcqStartExamActivity, AssignmentImageFullActivity.class);
                    // The image uri travels through a static field on the viewer activity rather
                    // than the intent, so it must be set before startActivity and is overwritten
                    // by the next tap.
                    AssignmentImageFullActivity.imageUri = imageModel.getLocalUri();
                    Bundle bundle = new Bundle();
                    bundle.putString("imageURL", "");
                    in.putExtra("imgPostion", selectedPosition);
                    in.putExtra("title", "Assignment");
                    bundle.putSerializable("imageCaption", "Assignment Image");
                    in.putExtras(bundle);
                    mcqStartExamActivity.startActivity(in);
                }
            }
        }
    }

    /**
     * The index is fixed when the dialog is built; the removal happens only if OK is pressed, and
     * every row is then rebound so later rows shift up by one.
     */
    private void deletePhotoFromList(final int selectedPosition) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(mcqStartExamActivity);
        alertbuilder.setMessage("Are you sure want to delete this file?");

        alertbuilder.setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), (dialogInterface, i) -> {
            if (filePath.get(selectedPosition) instanceof MCQSubjectiveFileSubmitModel) {
                filePath.remove(selectedPosition);
                notifyDataSetChanged();
            }
        });

        alertbuilder.setNegativeButton(Html.fromHtml("<font color='#000000'>Cancel</font>"), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = alertbuilder.create();
        alert.show();
    }

    /**
     * Edits the caption of the model already in filePath, so the new text reaches getSubmitFiles
     * without any copy step.
     */
    private void addCaption(int position) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mcqStartExamActivity);
        LayoutInflater inflater = LayoutInflater.from(mcqStartExamActivity);
        View dialogView = inflater.inflate(R.layout.dialog_assignment_caption_add, null);
        dialogBuilder.setView(dialogView);

        EditText etCation = dialogView.findViewById(R.id.etCaption);
        Button btnDone = dialogView.findViewById(R.id.btnDone);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);

        etCation.setText(filePath.get(position).getCaption());

        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        btnDone.setOnClickListener(view -> {
            // Saving the caption and rebinding happen before the keyboard is hidden; hiding uses
            // the dialog's focused view, which is the caption field while it is being typed into.
            filePath.get(position).setCaption(etCation.getText().toString());
            notifyDataSetChanged();
            InputMethodManager imm = (InputMethodManager) mcqStartExamActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);
            alertDialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> alertDialog.dismiss());
    }

    /**
     * Only PDFs are offered here. The result returns to the host activity's onActivityResult under
     * request code 126, not to this adapter, so the host must add the chosen file to the list.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The chooser wrapper lets the user pick among installed apps; if no app can handle
            // the request, a warning toast is shown instead of crashing.
            mcqStartExamActivity.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 126);
        } catch (ActivityNotFoundException ex) {
            Utilities.CustomToast.show("Please install a File Manager.", Utilities.CustomToast.WARNING);
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;

    }

    /**
     * File row: tapping the body opens the file, the delete icon asks to remove it and the caption
     * link opens the caption editor.
     */
    private class VHHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mainLayoutContainer;
        private ImageView addedImageView;
        private TextView tvCaption;

        VHHolder(View itemView) {
            super(itemView);
            mainLayoutContainer = itemView.findViewById(R.id.container);
            addedImageView = itemView.findViewById(R.id.image_view);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            itemView.findViewById(R.id.tvAddCation).setOnClickListener(this);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
            mainLayoutContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.container) {
                // Subtracting one turns the adapter position into a filePath index, matching the
                // shift used in onBindViewHolder.
                showFullScreenImage(getAdapterPosition() - 1);
            } else if (id == R.id.delete) {
                deletePhotoFromList(getAdapterPosition() - 1);
            } else if (id == R.id.tvAddCation) {
                addCaption(getAdapterPosition() - 1);
            }
        }
    }

    /**
     * The single add card at row 0; tapping it opens a dialog with camera, PDF and album choices.
     */
    private class VHAddImage extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mainLayoutContainer;
        private CardView cardViewContainer;
        private TextView tvAddFile;

        VHAddImage(View itemView) {
            super(itemView);
            tvAddFile = itemView.findViewById(R.id.tvAddFile);
            tvAddFile.setText("Add File");
            mainLayoutContainer = itemView.findViewById(R.id.container);
            cardViewContainer = itemView.findViewById(R.id.cardViewContainer);
            cardViewContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final Dialog dialog = new Dialog(mcqStartExamActivity);
            View v = LayoutInflater.from(mcqStartExamActivity).inflate(R.layout.dialog_file_selector, null, false);
            dialog.setContentView(v);

            LinearLayout linearLayoutCamera = dialog.findViewById(R.id.llCamera);
            LinearLayout linearLayoutPdf = dialog.findViewById(R.id.llPdf);
            LinearLayout linearLayoutImages = dialog.findViewById(R.id.llimage);


            linearLayoutCamera.setOnClickListener(v1 -> {

                // The camera option is allowed while fewer than 30 files are attached and adds one
                // image per capture; the result goes to the host activity, not to this adapter.
                if (filePath.size() < 30) {
                    ImagePicker.Builder builder = new ImagePicker.Builder(mcqStartExamActivity)
                            .mode(ImagePicker.Mode.CAMERA)
                            .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                            .directory(ImagePicker.Directory.DEFAULT)
                            .extension(ImagePicker.Extension.JPG)
                            .allowMultipleImages(false)
                            .enableDebuggingMode(false);
                    builder.build();

                    dialog.dismiss();
                    listener.pauseAudioOnDialogOpen();
                }else{
                    Utilities.CustomToast.show("You have reached select limit", Utilities.CustomToast.WARNING);
                }
            });

            linearLayoutImages.setOnClickListener(v1 -> {
                // The album option uses a lower limit of 20 and allows up to 5 images per pick, so
                // with 18 attached one pick can raise the count to 23.
                if (filePath.size() < 20) {
                    FishBunCreator fishBunCreator = FishBun.with(mcqStartExamActivity)
                            .setImageAdapter(new GlideAdapter());

                    fishBunCreator.setMaxCount(5);
                    fishBunCreator.setMinCount(1);
                    fishBunCreator.setPickerSpanCount(3);
                    fishBunCreator.setAlbumSpanCount(2, 3);
                    fishBunCreator.setButtonInAlbumActivity(false);
                    fishBunCreator.setCamera(false);
                    fishBunCreator.exceptGif(true);
                    // The album closes by itself once 5 images are chosen, and at least one must
                    // be selected before it can be confirmed.
                    fishBunCreator.setReachLimitAutomaticClose(true);
                    fishBunCreator.setAllViewTitle("All");
                    fishBunCreator.textOnNothingSelected("Please select image");
                    fishBunCreator.startAlbum();

                    dialog.dismiss();
                    listener.pauseAudioOnDialogOpen();
                }else{
                    Utilities.CustomToast.show("You have reached select limit", Utilities.CustomToast.WARNING);
                }
            });

            // Unlike the image options, PDF selection has no count check here.
            linearLayoutPdf.setOnClickListener(v1 -> {
                showFileChooser();
                dialog.dismiss();
                listener.pauseAudioOnDialogOpen();
            });


            View btnDone = dialog.findViewById(R.id.submit);
            // The done button only closes the dialog and does not pause audio, since nothing was
            // launched.
            btnDone.setOnClickListener(v2 -> {
                dialog.dismiss();
            });
            dialog.show();
        }
    }
}
