/*
 * On each updateData call, reads the stored download list from AssignmentUtil and shows each entry
 * as a row with a horizontal nested RecyclerView of its files. The constructor takes one object
 * that is both click listener and NoDataCallback. One screen therefore receives both row taps and
 * the empty or non-empty signal. Rows stay empty until updateData is first called.
 */
package com.alridex.veda.assignments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.activities.FullImage_Single;
import com.alridex.veda.activities.ViewPdf_Offline;
import com.alridex.veda.school_meridian.interfaces.OnCustomClickListener;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded reading materials (type "notes") or assignments: one row per material with its
 * title and subject, and its saved files as tiles that open on this device. A tap on a row's
 * header goes to the listener; whether anything is listed goes to its NoDataCallback.
 */
public class RVDownloadedAssignmentAdapter extends RecyclerView.Adapter<RVDownloadedAssignmentAdapter.VHDownloaded> {

    private final Context context;
    private final OnCustomClickListener clickListener;
    private final NoDataCallback noDataCallback;
    private final String type;
    private List<DownloadedAssignmentModel> downloaded = new ArrayList<>();

    /**
     * The intersection bound makes the compiler require both interfaces from a single argument,
     * which is then stored once under each type.
     */
    public <L extends OnCustomClickListener & NoDataCallback> RVDownloadedAssignmentAdapter(Context context, L listener, String type) {
        this.context = context;
        this.clickListener = listener;
        this.noDataCallback = listener;
        this.type = type;
    }

    public void updateData() {
        // Any type other than "notes" (case ignored) reads the assignments list.
        downloaded = new AssignmentUtil().getDownloaded(type.equalsIgnoreCase("notes") ? "downloadedNotes" : "downloadedAssignments");
        // The callback fires after the notify, so the host sees the new state; for example, zero
        // rows calls onNoDataFound.
        notifyDataSetChanged();
        if (downloaded.isEmpty()) {
            noDataCallback.onNoDataFound();
        } else {
            noDataCallback.onDataFound();
        }
    }

    @NonNull
    @Override
    public VHDownloaded onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHDownloaded(LayoutInflater.from(parent.getContext()).inflate(R.layout.assignmentviewholder_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHDownloaded holder, int position) {
        DownloadedAssignmentModel model = downloaded.get(position);
        // The colour is read from preferences on every bind, so a change shows on the next bind;
        // an empty value makes parseColor throw.
        holder.header.setBackgroundColor(Color.parseColor(PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "")));
        holder.title.setText(model.getTitle());
        holder.subject.setText(model.getSubject());
        // getAdapterPosition is read at tap time rather than bind time, so the index matches the
        // current list. During a change it can be NO_POSITION.
        holder.header.setOnClickListener(v -> clickListener.OnCustomClick(v, holder.getAdapterPosition()));
        // A new FilesAdapter on every bind replaces whatever file list the recycled row showed
        // before.
        holder.files.setAdapter(new FilesAdapter(model.getFileList()));
    }

    @Override
    public int getItemCount() {
        return downloaded.size();
    }

    /**
     * The class is non-static so its constructor can use the outer context for the files'
     * horizontal layout manager.
     */
    class VHDownloaded extends RecyclerView.ViewHolder {

        private final View header;
        private final TextView title, subject;
        private final RecyclerView files;

        VHDownloaded(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.dateViewerLayout);
            title = itemView.findViewById(R.id.dateViewer);
            subject = itemView.findViewById(R.id.numberOfAssignment);
            files = itemView.findViewById(R.id.assignmentListRV);
            // The layout manager is set once per holder; binds change only the adapter.
            files.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<DownloadedAssignmentModel.DownloadedAssignmentFile> files;

        FilesAdapter(List<DownloadedAssignmentModel.DownloadedAssignmentFile> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The shared tile layout has delete and caption-entry views. Both are hidden once at
            // creation, since these tiles only display and open files.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_image, parent, false);
            view.findViewById(R.id.delete).setVisibility(View.GONE);
            view.findViewById(R.id.tvAddCation).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DownloadedAssignmentModel.DownloadedAssignmentFile file = files.get(position);
            // Any type other than "pdf" (case ignored) is treated as an image.
            boolean pdf = file.getType().equalsIgnoreCase("pdf");
            ImageView image = holder.itemView.findViewById(R.id.image_view);
            if (pdf) {
                image.setImageResource(R.mipmap.ic_pdf_png);
            } else {
                Glide.with(context).load(file.getLocalPath()).into(image);
            }
            ((TextView) holder.itemView.findViewById(R.id.tvCaption)).setText(file.getCaption());
            // A PDF opens in the offline viewer by its local path. An image opens full screen,
            // with the local path passed as imageURL along with the caption.
            holder.itemView.findViewById(R.id.container).setOnClickListener(v -> context.startActivity(pdf
                    ? new Intent(context, ViewPdf_Offline.class).putExtra("pdfPath", file.getLocalPath())
                    : new Intent(context, FullImage_Single.class).putExtra("imageURL", file.getLocalPath())
                    .putExtra("imageCaption", file.getCaption())));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    /**
     * updateData calls exactly one of these two methods after each reload.
     */
    public interface NoDataCallback {
        void onNoDataFound();

        void onDataFound();
    }
}
