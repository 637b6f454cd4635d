/*
 * Lists the records of one group as cards with issue date, teacher and the first description
 * entry, and on tap opens a bottom sheet listing every description entry of that record.
 * RecordAdapter creates one instance per group with that group's list, and showDialog builds the
 * sheet and hands the descriptions to ViewRecordAdapter.
 */
package com.alridex.veda.records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailAdapter extends RecyclerView.Adapter{

    List<RecordModel.Records> recordsDetailList = new ArrayList<>();
    private Context context;

    /**
     * Keeps the given list reference; there is no addData, so rows change only if that list itself
     * changes.
     */
    public RecordDetailAdapter(Context context,List<RecordModel.Records> recordsDetailList){
        this.context = context;
        this.recordsDetailList=recordsDetailList;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.record_type1_rv,
                        parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhItem = (VHItem) holder;
            // The date goes through String.valueOf before formatting, so a null becomes the text
            // "null".
            vhItem.issuedDate.setText("Issued On: "+ Utilities.formatToClientDate(String.valueOf(recordsDetailList.get(position).getDate())));
            vhItem.meritBy.setText("Added By: " + recordsDetailList.get(position).getTeacher());
            // Only the first description entry is summarised, e.g. title "Reason" and value "Late"
            // show "Reason: Late"; getDescription must not be null.
            if (!recordsDetailList.get(position).getDescription().isEmpty()){
                vhItem.remarks.setText(recordsDetailList.get(position).getDescription().get(0).getTitle() + ": "+ recordsDetailList.get(position).getDescription().get(0).getValue());
            }
            // The listener is replaced on each bind and reads the list at click time using the
            // position bound here.
            vhItem.parentLayoutCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(recordsDetailList.get(position).getDescription(),recordsDetailList.get(position).getTeacher());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return recordsDetailList.size();
    }

    /**
     * Builds a new sheet on each call, from the tapped record's descriptions and teacher.
     */
    public void showDialog(List<RecordModel.Description> description, String addedby) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_student_record_detail, null);
        dialog.setContentView(root);

        TextView name = root.findViewById(R.id.name);
        TextView closeDialog = root.findViewById(R.id.closeDialog);
        RecyclerView singleReportRv = root.findViewById(R.id.singleReportRv);

        // A null teacher leaves the name and the list unset, so the sheet opens with only the
        // close control working.
        if (addedby != null) {
            name.setText(addedby);
            singleReportRv.setLayoutManager(new LinearLayoutManager(context));
            ViewRecordAdapter recordAdapter = new ViewRecordAdapter(description);
            singleReportRv.setAdapter(recordAdapter);
        }

        closeDialog.setOnClickListener(v -> dialog.dismiss());
        // After setContentView the content has a parent container; making it transparent lets the
        // inflated layout's own background show.
        View parent = (View) root.getParent();
        parent.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        dialog.show();
    }

    private class VHItem extends RecyclerView.ViewHolder {

        private TextView meritBy;
        private TextView issuedDate;
        private TextView remarks;
        /**
         * The whole card is the tap target that opens the detail sheet.
         */
        private CardView parentLayoutCV;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            meritBy = itemView.findViewById(R.id.meritBy);
            issuedDate = itemView.findViewById(R.id.issuedDate);
            remarks = itemView.findViewById(R.id.remarks);
            parentLayoutCV = itemView.findViewById(R.id.parentLayoutCV);
        }
    }

}
