/*
 * Shows the assignments of the first group in a timeline model as cards, each showing subject,
 * title, deadline and a colour-coded submission status. The constructor reads the theme colour
 * from default SharedPreferences and takes the list from index 0 of the model's group list, so at
 * least one group must exist. Binding sizes each card, maps the raw status string to an icon,
 * label and colour, and tints the title strip. Tapping a card opens AssignmentSubmitActivity with
 * the assignment's fields copied into intent extras.
 */
package com.alridex.veda.timeline_assginment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.assignments.AssignmentSubmitActivity;
import com.alridex.veda.model.AssignmentAssignment;
import com.alridex.veda.model.AssignmentListOfDataModel;
import com.alridex.veda.model.TimelineAssignmentModel;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.List;

public class TimelineAssignmentAdapter extends RecyclerView.Adapter<TimelineAssignmentAdapter.VHItem>{

    /**
     * Shared with the holder's click handler, which indexes into it by adapter position.
     */
    List<AssignmentAssignment> assignmentAssignmentList;
    private Context context;
    private SharedPreferences prefs;
    private String primaryColor;


    public TimelineAssignmentAdapter(Context context, TimelineAssignmentModel timelineAssignmentModel) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Passed to Color.parseColor on every bind, so the stored value must be a colour string
        // that method accepts, such as "#RRGGBB", or binding throws IllegalArgumentException.
        this.primaryColor = prefs.getString("primaryColor","");

        // Only the first group is shown; any further groups in the model are ignored.
        AssignmentListOfDataModel assignmentListOfDataModel = timelineAssignmentModel.getAssignmentListOfDataModelList().get(0);
        this.assignmentAssignmentList = assignmentListOfDataModel.getAssignmentAssignmentList();

    }


    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_assignment_details, parent, false);
        return new VHItem(view);
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {


        // A lone card fills its parent. Otherwise each card is sized by containerWidth, e.g. a
        // 1080 px wide screen gives 720 px cards.
        if (assignmentAssignmentList.size() == 1 && position == 0){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.mainContianer.setLayoutParams(params);
        }else {
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(containerWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            holder.mainContianer.setLayoutParams(params);
        }

        AssignmentAssignment assignmentAssignment = assignmentAssignmentList.get(position);

        // The raw status is set first; the "" and "Pending" cases then replace it with a display
        // label, while "Approved" and "Re-Do" keep the raw text.
        holder.tvStatusName.setText(assignmentAssignment.getChecked_status());

        switch(assignmentAssignment.getChecked_status()) {
            // An empty status is shown as "Not Submitted" in orange with the pending icon.
            case "":
                holder.ivStatus.setImageResource(R.drawable.ic_assignment_status_pending);
                holder.tvStatusName.setText("Not Submitted");
                holder.tvStatusName.setTextColor(Color.parseColor("#FFA726"));
                break;
            case "Approved":
                holder.ivStatus.setImageResource(R.drawable.ic_assignment_status_accepted);
                holder.tvStatusName.setTextColor(Color.parseColor("#66BB6A"));
                break;
            // A pending status means the student has submitted and the work awaits checking, so it
            // is shown as "Submitted" in blue.
            case "Pending":
                holder.ivStatus.setImageResource(R.drawable.ic_assignment_status_not_submitted);
                holder.tvStatusName.setText("Submitted");
                holder.tvStatusName.setTextColor(Color.parseColor("#42A5F5"));
                break;
            case "Re-Do":
                holder.ivStatus.setImageResource(R.drawable.ic_assignment_status_redo);
                holder.tvStatusName.setTextColor(Color.parseColor("#ef5350"));
                break;
            // Unknown statuses get black text and no icon.
            default:
                // The icon is cleared explicitly because a recycled holder would otherwise keep
                // the previous row's status icon.
                holder.ivStatus.setImageDrawable(null);
                holder.tvStatusName.setTextColor(Color.parseColor("#000000"));
        }


        holder.homeworkSubject.setText(assignmentAssignment.getSubject());
        // Keeps the title on one line and cuts long titles with a trailing ellipsis, so card
        // heights stay equal.
        holder.homeworkDetail.setSingleLine();
        holder.homeworkDetail.setEllipsize(TextUtils.TruncateAt.END);
        holder.homeworkDetail.setText(assignmentAssignment.getTitle());
        // The raw deadline string is reformatted by Utilities for display and prefixed with
        // "Deadline: ".
        holder.homeworkDeadline.setText("Deadline: " + new Utilities(context).formatDateForDisplay(assignmentAssignment.getDeadline()));


        holder.viewTitle.setBackgroundColor(Color.parseColor(primaryColor));

    }


    public int containerWidth(){

        // Two thirds of the screen width in pixels, truncated by the int cast, e.g. 1000 / 1.5 =
        // 666.67 becomes 666.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / 1.5);
    }

    @Override
    public int getItemCount() {
        return assignmentAssignmentList.size();
    }

    /**
     * The holder registers itself as the click listener of the card container.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView homeworkImageHolder;
        private TextView homeworkSubject;
        private TextView homeworkDetail;
        private TextView homeworkDeadline;
        private View viewTitle;
        private LinearLayout mainContianer;
        private ImageView ivStatus;
        private TextView tvStatusName;

        private VHItem(View itemView) {
            super(itemView);

            homeworkImageHolder = itemView.findViewById(R.id.homeworkImageHolder);
            homeworkSubject = itemView.findViewById(R.id.homework_subject);
            homeworkDetail = itemView.findViewById(R.id.homework_details);
            homeworkDeadline = itemView.findViewById(R.id.homework_deadline);
            viewTitle = itemView.findViewById(R.id.homework_subject_view);
            mainContianer = itemView.findViewById(R.id.main_container);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            tvStatusName = itemView.findViewById(R.id.tvStatusName);
            mainContianer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.main_container){

                // The position is read at click time rather than bind time, so the item matches
                // the card's current place in the list.
                AssignmentAssignment assignmentAssignment = assignmentAssignmentList.get(getAdapterPosition());

                Intent intent = new Intent(context, AssignmentSubmitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString( "subject", assignmentAssignment.getSubject());
                bundle.putString( "title", assignmentAssignment.getTitle());
                bundle.putString( "type", "assignments");
                bundle.putString( "deadline", assignmentAssignment.getDeadline());
                bundle.putString( "submitted_description", assignmentAssignment.getStudents_description());
                bundle.putString( "submission_needed", assignmentAssignment.getSubmission_needed());
                bundle.putString( "description", assignmentAssignment.getDescription());
                bundle.putString( "assignmentSubmittedId", assignmentAssignment.getSubmitted_id());
                bundle.putString( "assignmentId", assignmentAssignment.getId());
                bundle.putString( "link", assignmentAssignment.getLink());
                bundle.putString( "remarks", assignmentAssignment.getRemarks());
                bundle.putString("status", assignmentAssignment.getChecked_status());
                bundle.putString( "obtained_points", assignmentAssignment.getPoints_obtained());
                bundle.putString( "points", assignmentAssignment.getPoints());
                bundle.putString("updatedDate", assignmentAssignment.getUpdated_date());
                bundle.putInt( "redoDueDay", assignmentAssignment.getRedoDueDay());
                // The file lists are cast to Serializable so they can travel as bundle extras and
                // be read back with getSerializable.
                bundle.putSerializable("filelist", (Serializable) assignmentAssignment.getAssignmentFileList());
                bundle.putSerializable("fileSubmittedlist", (Serializable) assignmentAssignment.getAssignmentSubmittedFileList());
                // The whole assignment object also goes in as an extra, next to the individual
                // keys in the bundle.
                intent.putExtra("AssignmentData", assignmentAssignment);

                bundle.putString("canSubmitAfterDeadline", assignmentAssignment.getCan_submit_after_deadline());
                // Merges the bundle into the intent's existing extras, so "AssignmentData" and
                // every bundle key arrive together.
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        }

    }
}
