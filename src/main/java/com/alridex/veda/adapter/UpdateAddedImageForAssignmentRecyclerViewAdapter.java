/*
 * Shows an assignment's attached files in a RecyclerView. When adding is enabled, adapter position
 * 0 is an add tile and each later position maps to filePath index position minus one. The shared
 * static filePath holds local Uri values picked on the device and AssignmentFile objects already
 * on the server. Captions live in the host activity's captionList at the same index. The add tile
 * opens a picker dialog whose camera, gallery and PDF choices deliver their results to the host
 * activity, not to this adapter. Removing or captioning a local Uri edits the lists in memory,
 * while a server file first goes to the portal API and changes locally only on a success status.
 */
package com.alridex.veda.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alridex.veda.AssignmentImageFullActivity;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.FileHelper;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPDF;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.assignments.AssignmentSubmitActivity;
import com.alridex.veda.model.AssignmentFile;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.alridex.xavier_godawari.R;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.FishBunCreator;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAddedImageForAssignmentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sent with every delete and caption request and handed back through the delete listener.
     */
    private String assignmentId = "";
    /**
     * Static, so one list is shared by every instance and by any code that reads it through the
     * class. addImagePaths assigns the caller's list object here rather than copying into it, so
     * both refer to the same list.
     */
    public static ArrayList<Object> filePath = new ArrayList<>();
    private AssignmentSubmitActivity assignmentSubmitActivity;
    private ImageDeleteListener imageDeleteListener;
    /**
     * When true, position 0 is the add tile, delete icons are visible and captions can be edited.
     * When false, the list is read-only and adapter positions equal filePath indices.
     */
    private Boolean isAddImageEnable = true;
    /**
     * Set to true after a server-side delete or caption update succeeds; nothing in this adapter
     * sets it back to false.
     */
    public static boolean isDataEdited;

    /**
     * The host activity is used for dialogs, Glide loads, starting viewers and pickers, and
     * reading its captionList, so pickers report back to it.
     */
    public UpdateAddedImageForAssignmentRecyclerViewAdapter(AssignmentSubmitActivity assignmentSubmitActivity, String assignmentId, Boolean isAddImageEnable, ImageDeleteListener imageDeleteListener) {
        this.assignmentSubmitActivity = assignmentSubmitActivity;
        this.assignmentId = assignmentId;
        this.imageDeleteListener = imageDeleteListener;
        this.isAddImageEnable = isAddImageEnable;
    }

    /**
     * Uses the given list itself as the backing list and redraws every row.
     */
    public void addImagePaths(ArrayList<Object> paths) {
        filePath = paths;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for file rows and 1 for the add tile; any other
        // value reaches the exception below.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_added_image, parent, false);
            return new VHHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add, parent, false);
            return new VHAddImage(itemView);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        // The add tile's click is wired in its holder's constructor, so there is nothing to bind
        // for it.
        if (adapterPosition == 0 && isAddImageEnable) {
            return;
        }
        // Example: with adding enabled, adapter position 3 shows filePath index 2; with adding
        // disabled, it shows index 3.
        int position = isAddImageEnable ? adapterPosition - 1 : adapterPosition;
        if (holder instanceof VHHolder) {
            VHHolder myViewHolder = (VHHolder) holder;
            if (!isAddImageEnable) {
                myViewHolder.deleteBtn.setVisibility(View.GONE);
            } else {
                myViewHolder.deleteBtn.setVisibility(View.VISIBLE);
            }

            // Server files carry their own caption and type; an empty caption hides the caption
            // view.
            if (filePath.get(position) instanceof AssignmentFile) {
                if (((AssignmentFile) filePath.get(position)).getCaption().equalsIgnoreCase("")) {
                    myViewHolder.tvCaption.setVisibility(View.GONE);
                } else {
                    myViewHolder.tvCaption.setVisibility(View.VISIBLE);
                    myViewHolder.tvCaption.setText(((AssignmentFile) filePath.get(position)).getCaption());
                }

                // A type of pdf, compared ignoring case, gets the PDF icon instead of a Glide
                // load.
                if (((AssignmentFile) filePath.get(position)).getType().equalsIgnoreCase("pdf")) {
                    myViewHolder.addedImageView.setImageResource(R.mipmap.ic_pdf_png);
                    myViewHolder.addedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    Glide.with(assignmentSubmitActivity)
                            .load(((AssignmentFile) filePath.get(position)).getFile())
                            .into(myViewHolder.addedImageView);
                }
            } else {
                // Any entry that is not an AssignmentFile is cast to Uri; a null entry is skipped.
                if (filePath.get(position) != null) {
                    Uri uri = (Uri) filePath.get(position);
                    // Only .jpg and .png, as reported by Utilities.checkFileType, are loaded as
                    // images; every other extension gets the PDF icon.
                    if (Utilities.checkFileType(uri).equalsIgnoreCase(".jpg")
                            || Utilities.checkFileType(uri).equalsIgnoreCase(".png")) {
                        Glide.with(assignmentSubmitActivity)
                                .load(uri)
                                .into(myViewHolder.addedImageView);

                    } else {
                        myViewHolder.addedImageView.setImageResource(R.mipmap.ic_pdf_png);
                        myViewHolder.addedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    // For local files the caption comes from captionList, which may be shorter
                    // than filePath, so it is read only when an entry exists at this index.
                    if (assignmentSubmitActivity.captionList.size() > position) {
                        if (assignmentSubmitActivity.captionList.get(position).equalsIgnoreCase("")) {
                            myViewHolder.tvCaption.setVisibility(View.GONE);
                        } else {
                            myViewHolder.tvCaption.setVisibility(View.VISIBLE);
                            myViewHolder.tvCaption.setText(assignmentSubmitActivity.captionList.get(position));
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (isAddImageEnable) {
            // One extra slot for the add tile. A null list still shows the tile alone, or nothing
            // when adding is disabled.
            return filePath != null ? filePath.size() + 1 : 1;
        } else {
            return filePath != null ? filePath.size() : 0;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the add tile, and only when adding is enabled.
        return isPositionHeader(position) && isAddImageEnable ? 1 : 0;
    }

    /**
     * Add tile holder: a click on its card opens a dialog offering camera, gallery and PDF
     * sources.
     */
    private class VHAddImage extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mainLayoutContainer;
        private TextView tvAddFile;
        private CardView cardViewContainer;

        VHAddImage(View itemView) {
            super(itemView);
            tvAddFile = itemView.findViewById(R.id.tvAddFile);
            tvAddFile.setText("Add File");
            mainLayoutContainer = itemView.findViewById(R.id.container);
            cardViewContainer = itemView.findViewById(R.id.cardViewContainer);
            cardViewContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(assignmentSubmitActivity);
            View view = LayoutInflater.from(assignmentSubmitActivity).inflate(R.layout.dialog_file_selector, null, false);
            dialog.setContentView(view);
            LinearLayout llCamera = dialog.findViewById(R.id.llCamera);
            LinearLayout llPdf = dialog.findViewById(R.id.llPdf);
            LinearLayout llimage = dialog.findViewById(R.id.llimage);

            llCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At most 20 files may be attached. At 20 or more the camera does not open and
                    // a warning toast appears instead; the captured image is returned to the host
                    // activity given to the builder.
                    if (filePath.size() < 20) {
                        new ImagePicker.Builder(assignmentSubmitActivity)
                                .mode(ImagePicker.Mode.CAMERA)
                                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.JPG)
                                .allowMultipleImages(false)
                                .enableDebuggingMode(false)
                                .build();
                        dialog.dismiss();
                    } else {
                        Utilities.CustomToast.show("You have reached select limit", Utilities.CustomToast.WARNING);
                    }
                }
            });

            llimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filePath.size() < 20) {
                        // Gallery picker: 1 to 5 images per pick, three columns, GIFs excluded and
                        // camera off, and it closes itself once 5 are selected. It is subject to
                        // the same 20-file check as the camera.
                        FishBunCreator fishBunCreator = FishBun.with(assignmentSubmitActivity).setImageAdapter(new GlideAdapter());
                        fishBunCreator.setMaxCount(5);
                        fishBunCreator.setMinCount(1);
                        fishBunCreator.setPickerSpanCount(3);
                        fishBunCreator.setAlbumSpanCount(2, 3);
                        fishBunCreator.setButtonInAlbumActivity(false);
                        fishBunCreator.setCamera(false);
                        fishBunCreator.exceptGif(true);
                        fishBunCreator.setReachLimitAutomaticClose(true);
                        fishBunCreator.setAllViewTitle("All");
                        fishBunCreator.textOnNothingSelected("Please select image");
                        fishBunCreator.startAlbum();
                        dialog.dismiss();
                    } else {
                        Utilities.CustomToast.show("You have reached select limit", Utilities.CustomToast.WARNING);
                    }
                }
            });

            llPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system chooser for PDFs; the selector dialog closes right after
                    // the chooser starts.
                    showFileChooser();
                    dialog.dismiss();
                }
            });

            // The dialog's submit button only closes it; nothing is picked.
            view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * File row holder: the row body opens a full view, the delete icon asks to remove the file,
     * and the caption link edits the caption.
     */
    private class VHHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mainLayoutContainer;
        private ImageView addedImageView;
        private CircleImageView deleteBtn;
        private TextView tvCaption, tvAddCation;

        VHHolder(View itemView) {
            super(itemView);
            mainLayoutContainer = itemView.findViewById(R.id.container);
            addedImageView = itemView.findViewById(R.id.image_view);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            tvAddCation = itemView.findViewById(R.id.tvAddCation);
            tvAddCation.setOnClickListener(this);
            deleteBtn = itemView.findViewById(R.id.delete);
            deleteBtn.setOnClickListener(this);
            mainLayoutContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.container:
                    // Same shift as onBindViewHolder: minus one only when the add tile holds
                    // position 0.
                    showFullScreenImage(isAddImageEnable ? getAdapterPosition() - 1 : getAdapterPosition());
                    break;

                case R.id.delete:
                    // Always subtracts one. The delete icon is shown only when adding is enabled,
                    // which is exactly when position 0 is the add tile.
                    deletePhotoFromList(getAdapterPosition() - 1);
                    break;

                case R.id.tvAddCation:
                    // Caption edits are ignored in read-only mode.
                    if (isAddImageEnable) {
                        addCaption(getAdapterPosition() - 1);
                    }
                    break;
            }
        }
    }

    /**
     * Asks for confirmation first; position is a filePath index, not an adapter position.
     */
    private void deletePhotoFromList(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(assignmentSubmitActivity);
        alertDialogBuilder.setMessage("Are you sure want to delete this file?");
        alertDialogBuilder.setPositiveButton(Html.fromHtml("<font color='#000000'>Ok</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Local files are removed from filePath and captionList at once, with no network
                // call. Server files go to deleteAssignment, which removes them only after a
                // success response.
                if (filePath.get(position) instanceof Uri) {
                    filePath.remove(position);
                    notifyItemRemoved(position);
                    if (assignmentSubmitActivity.captionList.size() > position) {
                        assignmentSubmitActivity.captionList.remove(position);
                    }
                    // A full redraw follows the removal so every later row rebinds with its
                    // shifted index and caption.
                    notifyDataSetChanged();
                } else {
                    deleteAssignment(position);
                }
            }
        });
        alertDialogBuilder.setNegativeButton(Html.fromHtml("<font color='#000000'>Cancel</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Picks the viewer by entry kind and file type: local PDF, local image, remote image or remote
     * PDF.
     */
    private void showFullScreenImage(int position) {
        if (filePath.get(position) instanceof Uri) {
            if (Utilities.checkFileType((Uri) filePath.get(position)).equalsIgnoreCase(".pdf")) {
                // A local PDF reaches ViewPdf_Offline as the absolute path of a file that
                // FileHelper.createFile builds from the Uri.
                File file = FileHelper.createFile(Utilities.checkFileType((Uri) filePath.get(position)), (Uri) filePath.get(position));
                Intent intent = new Intent(assignmentSubmitActivity, ViewPdf_Offline.class);
                intent.putExtra("pdfPath", file.getAbsolutePath());
                intent.putExtra("pdfName", "pdf view");
                intent.putExtra("title", "PDF");
                assignmentSubmitActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(assignmentSubmitActivity, AssignmentImageFullActivity.class);
                // The image Uri is handed over through a static field on the target activity, not
                // the intent, so it has to be set before startActivity.
                AssignmentImageFullActivity.imageUri = (Uri) filePath.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("imageURL", "");
                intent.putExtra("imgPostion", position);
                intent.putExtra("title", "Assignment");
                bundle.putSerializable("imageCaption", "Assignment Image");
                intent.putExtras(bundle);
                assignmentSubmitActivity.startActivity(intent);
            }

        } else if (filePath.get(position) instanceof AssignmentFile) {
            AssignmentFile assignmentFile = (AssignmentFile) filePath.get(position);
            // Remote entries are told apart by type: anything but pdf opens in FullImage_Single by
            // URL with downloading off, and pdf opens in ViewPDF.
            if (!assignmentFile.getType().equalsIgnoreCase("pdf")) {
                Intent intent = new Intent(assignmentSubmitActivity, FullImage_Single.class);
                Bundle bundle = new Bundle();
                bundle.putString("imageURL", ((AssignmentFile) filePath.get(position)).getFile());
                intent.putExtra("title", ((AssignmentFile) filePath.get(position)).getCaption());
                bundle.putSerializable("imageCaption", ((AssignmentFile) filePath.get(position)).getCaption());
                bundle.putBoolean("isDownload", false);

                intent.putExtras(bundle);
                assignmentSubmitActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(assignmentSubmitActivity, ViewPDF.class);
                intent.putExtra("pdfPath", assignmentFile.getFile());
                intent.putExtra("isDownload", false);
                assignmentSubmitActivity.startActivity(intent);
            }
        }
    }

    /**
     * The chosen file comes back to the host activity's onActivityResult under request code 126.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            assignmentSubmitActivity.startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    126);
        } catch (ActivityNotFoundException ex) {
            Utilities.CustomToast.show("Please install a File Manager.", Utilities.CustomToast.WARNING);
        }
    }

    /**
     * Edits the caption of the file at this filePath index in a custom dialog with Done and Cancel
     * buttons.
     */
    private void addCaption(final int position) {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(assignmentSubmitActivity);

        View dialogView = LayoutInflater.from(assignmentSubmitActivity).inflate(R.layout.dialog_assignment_caption_add, null);
        dialogBuilder.setView(dialogView);

        final EditText etCaption = dialogView.findViewById(R.id.etCaption);
        Button btnDone = dialogView.findViewById(R.id.btnDone);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        // captionList can be shorter than filePath; the field is filled only when an entry
        // exists at this index.
        if (assignmentSubmitActivity.captionList.size() > position) {
            etCaption.setText(assignmentSubmitActivity.captionList.get(position));
        }
        android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server files save their caption through addCaptionRequest; local files only
                // update captionList in memory.
                if (filePath.get(position) instanceof AssignmentFile) {
                    addCaptionRequest(position, etCaption.getText().toString());
                } else {
                    // Replaces the caption at this index or adds a new one. Example: with captions
                    // [a, b] and position 1, b is removed and the text takes index 1, giving [a,
                    // new]; at position 2 nothing is removed and the text is appended.
                    if (position < assignmentSubmitActivity.captionList.size()) {
                        assignmentSubmitActivity.captionList.remove(position);
                    }
                    assignmentSubmitActivity.captionList.add(position, etCaption.getText().toString());
                    notifyDataSetChanged();
                }
                // Hides the soft keyboard by way of the dialog's focused view before the dialog is
                // dismissed.
                InputMethodManager imm = (InputMethodManager) assignmentSubmitActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(alertDialog.getCurrentFocus().getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Server-side delete. It shows a blocking progress dialog and posts the app id, user id,
     * assignment id and the file value from getFile. Local state changes only when the status is
     * not false.
     */
    private void deleteAssignment(final int position) {
        final ProgressDialog dialogBox = ProgressDialog.show(assignmentSubmitActivity, "", "Loading. Please wait...", true);
        dialogBox.show();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(assignmentSubmitActivity);
        // The user id comes from default shared preferences and falls back to an empty string.
        String user_id = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        String appId = AppConstants.appId;
        final AssignmentFile assignmentFile = (AssignmentFile) filePath.get(position);
        final RetrofitApiService apiService = ApiClient.getClient().create(RetrofitApiService.class);
        String requestUrl = "https://www.school-portal.example/school/userControlJson/deleteSubmittedImage";
        Call<Object> call = apiService.postDelete(requestUrl, appId, user_id, assignmentId, assignmentFile.getFile());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                dialogBox.dismiss();

                try {
                    // The untyped body is turned back into JSON with Gson. A missing status or
                    // message field, or a null body, ends in the catch below and shows a parsing
                    // error toast.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    String status = jsonObject.getString("status");
                    // Any status other than false, compared ignoring case, counts as success.
                    if (status.equalsIgnoreCase("false")) {
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                    } else {
                        // The listener hears about the deletion before the local lists change.
                        imageDeleteListener.OnImageDeleted(assignmentId, assignmentFile.getFile());
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.SUCCESS);
                        // Removal is by index, so it depends on filePath being in the same order
                        // as when the dialog was confirmed.
                        filePath.remove(position);
                        isDataEdited = true;
                        if (assignmentSubmitActivity.captionList.size() > position) {
                            assignmentSubmitActivity.captionList.remove(position);
                        }
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.CustomToast.parsingErrorToast();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // A network failure only closes the progress dialog and shows a toast; the lists
                // stay unchanged.
                dialogBox.dismiss();
                t.printStackTrace();
                Utilities.CustomToast.networkErrorToast();
            }
        });

    }

    /**
     * Server-side caption update, with the same progress dialog and preference lookups as
     * deleteAssignment.
     */
    private void addCaptionRequest(final int position, final String caption) {
        final ProgressDialog dialogBox = ProgressDialog.show(assignmentSubmitActivity, "", "Loading. Please wait...", true);
        dialogBox.show();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(assignmentSubmitActivity);
        String user_id = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        String appId = AppConstants.appId;
        final AssignmentFile assignmentFile = (AssignmentFile) filePath.get(position);
        // Only the last path segment of the file value is sent as the file name. Example: a value
        // of x/y/abc.jpg sends abc.jpg.
        String[] split = assignmentFile.getFile().split("/");
        final RetrofitApiService apiService = ApiClient.getClient().create(RetrofitApiService.class);
        String requestUrl = "https://www.school-portal.example/school/userControlJson/updateSubmittedCaption";
        Call<Object> call = apiService.postCaption(requestUrl, appId, user_id, assignmentId, split[split.length - 1], caption);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                dialogBox.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("false")) {
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.WARNING);
                    } else {
                        Utilities.CustomToast.show(jsonObject.getString("message"), Utilities.CustomToast.SUCCESS);
                        // On success the caption is stored on the AssignmentFile itself, which
                        // onBindViewHolder reads for server files. captionList is updated only
                        // when it already has an entry at this index.
                        assignmentFile.setCaption(caption);
                        if (assignmentSubmitActivity.captionList.size() > position) {
                            assignmentSubmitActivity.captionList.set(position, caption);
                        }
                        isDataEdited = true;
                        notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.CustomToast.parsingErrorToast();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                dialogBox.dismiss();
                Utilities.CustomToast.networkErrorToast();
            }
        });

    }

    /**
     * Called after a server-side delete succeeds, with the assignment id and the deleted file's
     * getFile value.
     */
    public interface ImageDeleteListener {
        void OnImageDeleted(String assignmentId, String imageName);
    }
}
