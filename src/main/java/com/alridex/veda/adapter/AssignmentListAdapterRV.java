/*
 * Shows a two-level list. The outer adapter gives one row per AssignmentListOfDataModel date, and
 * each bind gives that row's inner RecyclerView a fresh ItemAdapter over the date's
 * AssignmentAssignment items. Both levels read the outer instance's activity, primary colour and
 * type, which is why ItemAdapter is an inner class. The type decides whether the deadline and the
 * submission status show. Tapping an item builds an Intent through detail and starts
 * AssignmentSubmitActivity, while setData swaps the whole outer list and redraws it.
 */
package com.alridex.veda.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.assignments.AssignmentSubmitActivity;
import com.alridex.veda.model.AssignmentAssignment;
import com.alridex.veda.model.AssignmentListOfDataModel;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.List;

/**
 * Assignments or reading materials (type "assignments" or "notes") grouped by date: one row per
 * date with its items below it. An item opens its detail in AssignmentSubmitActivity.
 */
public class AssignmentListAdapterRV extends RecyclerView.Adapter<AssignmentListAdapterRV.VHDate> {

    private final Activity activity;
    /**
     * Not final so that setData can replace it; the list is held by reference, not copied.
     */
    private List<AssignmentListOfDataModel> dates;
    /**
     * Passed to Color.parseColor on every bind, so it must be a colour string that method accepts,
     * such as "#3F51B5"; anything else throws IllegalArgumentException during the bind.
     */
    private final String primaryColor;
    /**
     * Compared to "assignments" ignoring case; any other value, such as "notes", hides both the
     * deadline and the status.
     */
    private final String type;

    public AssignmentListAdapterRV(Activity activity, List<AssignmentListOfDataModel> dates, String primaryColor, String type) {
        this.activity = activity;
        this.dates = dates;
        this.primaryColor = primaryColor;
        this.type = type;
    }

    public void setData(List<AssignmentListOfDataModel> dates) {
        this.dates = dates;
        // No per-row difference is computed, so every date row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VHDate onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHDate(LayoutInflater.from(parent.getContext()).inflate(R.layout.assignmentviewholder_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHDate holder, int position) {
        AssignmentListOfDataModel date = dates.get(position);
        holder.dateViewerLayout.setBackgroundColor(Color.parseColor(primaryColor));
        holder.dateViewer.setText(Utilities.formatToClientDate(date.getDate()));
        // The count shown is the number of items under that date.
        holder.numberOfAssignment.setText(String.valueOf(date.getAssignmentAssignmentList().size()));
        // A new ItemAdapter is made on each bind, so a recycled date row never keeps the previous
        // date's items.
        holder.assignmentListRV.setAdapter(new ItemAdapter(date.getAssignmentAssignmentList()));
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * Non-static so that the constructor can reach the outer activity for the layout manager.
     */
    class VHDate extends RecyclerView.ViewHolder {

        private final RecyclerView assignmentListRV;
        private final TextView dateViewer, numberOfAssignment;
        private final RelativeLayout dateViewerLayout;

        VHDate(View itemView) {
            super(itemView);
            assignmentListRV = itemView.findViewById(R.id.assignmentListRV);
            // The layout manager is set once per holder at creation; rebinding only swaps the
            // adapter.
            assignmentListRV.setLayoutManager(new LinearLayoutManager(activity));
            dateViewer = itemView.findViewById(R.id.dateViewer);
            numberOfAssignment = itemView.findViewById(R.id.numberOfAssignment);
            dateViewerLayout = itemView.findViewById(R.id.dateViewerLayout);
        }
    }

    /**
     * Non-static so that it can read primaryColor, type and activity and call detail on the outer
     * adapter.
     */
    private class ItemAdapter extends RecyclerView.Adapter<VHItem> {

        private final List<AssignmentAssignment> items;

        ItemAdapter(List<AssignmentAssignment> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_assignment_details, parent, false);
            // The timeline's cards share this layout at their own width; list rows fill the list.
            row.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return new VHItem(row);
        }

        @Override
        public void onBindViewHolder(@NonNull VHItem holder, int position) {
            AssignmentAssignment item = items.get(position);
            holder.subject.setText(item.getSubject());
            holder.title.setText(item.getTitle());
            holder.subjectView.setBackgroundColor(Color.parseColor(primaryColor));
            boolean assignment = type.equalsIgnoreCase("assignments");
            holder.deadline.setVisibility(assignment ? View.VISIBLE : View.GONE);
            // The status shows only for assignments whose submission_needed equals "1". equals is
            // called on the returned value, so it must not be null.
            holder.status.setVisibility(assignment && item.getSubmission_needed().equals("1") ? View.VISIBLE : View.GONE);
            // A deadline of exactly ten characters is treated as a bare date and formatted by
            // formatToClientDate; any other length goes through convertIntoDateAndTime. The text
            // is set even when the view is hidden.
            holder.deadline.setText("Deadline: " + (item.getDeadline().length() == 10 ? Utilities.formatToClientDate(item.getDeadline())
                    : Utilities.convertIntoDateAndTime(item.getDeadline())));
            // An empty checked status reads "Not Submitted", "pending" in any case reads
            // "Submitted", and any other value is shown as it is.
            holder.status.setText(item.getChecked_status().isEmpty() ? "Not Submitted"
                    : item.getChecked_status().equalsIgnoreCase("pending") ? "Submitted" : item.getChecked_status());
            // The listener captures this bind's item and is replaced on rebind, so a reused row
            // opens the item it currently shows.
            holder.itemView.findViewById(R.id.main_container).setOnClickListener(v -> activity.startActivity(detail(item)));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Builds the detail Intent with the whole item under "AssignmentData" plus each field as its
     * own extra, and the teacher's and the submitted file lists as Serializable. Those casts throw
     * ClassCastException if a returned list type does not implement Serializable.
     */
    private Intent detail(AssignmentAssignment item) {
        Intent intent = new Intent(activity, AssignmentSubmitActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("AssignmentData", item);
        intent.putExtra("subject", item.getSubject());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("description", item.getDescription());
        intent.putExtra("link", item.getLink());
        intent.putExtra("deadline", item.getDeadline());
        intent.putExtra("submission_needed", item.getSubmission_needed());
        intent.putExtra("assignmentId", item.getId());
        intent.putExtra("assignmentSubmittedId", item.getSubmitted_id());
        intent.putExtra("submitted_description", item.getStudents_description());
        intent.putExtra("remarks", item.getRemarks());
        intent.putExtra("status", item.getChecked_status());
        intent.putExtra("obtained_points", item.getPoints_obtained());
        intent.putExtra("points", item.getPoints());
        intent.putExtra("updatedDate", item.getUpdated_date());
        intent.putExtra("redoDueDay", item.getRedoDueDay());
        intent.putExtra("canSubmitAfterDeadline", item.getCan_submit_after_deadline());
        intent.putExtra("filelist", (Serializable) item.getAssignmentFileList());
        intent.putExtra("fileSubmittedlist", (Serializable) item.getAssignmentSubmittedFileList());
        return intent;
    }

    static class VHItem extends RecyclerView.ViewHolder {

        private final TextView subject, title, deadline, status;
        private final View subjectView;

        VHItem(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.homework_subject);
            title = itemView.findViewById(R.id.homework_details);
            deadline = itemView.findViewById(R.id.homework_deadline);
            status = itemView.findViewById(R.id.tvStatusName);
            subjectView = itemView.findViewById(R.id.homework_subject_view);
            // The status icon is always hidden in this list; only the status text is used.
            itemView.findViewById(R.id.ivStatus).setVisibility(View.GONE);
        }
    }
}
