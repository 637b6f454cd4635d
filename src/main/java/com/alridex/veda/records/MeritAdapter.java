/*
 * Shows merit and demerit entries from a MeritModel.Data list, one record_type1_rv row each, with
 * who added it, the type, a formatted date, remarks and points. MeritFragment passes its growing
 * list in through addData, which redraws all rows.
 */
package com.alridex.veda.records;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class MeritAdapter extends RecyclerView.Adapter{

    private List<MeritModel.Data> dataList = new ArrayList<>();


    /**
     * Keeps the caller's list reference, so the fragment's addAll followed by this call shows
     * newly appended pages.
     */
    public void addData(List<MeritModel.Data> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.record_type1_rv,
                        parent,
                        false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhItem = (VHItem) holder;
            vhItem.meritBy.setText(dataList.get(position).getAdded_name());
            // Type "1" maps to De-Merit and "0" to Merit, ignoring case; getType must not be null,
            // or equalsIgnoreCase throws.
            if (dataList.get(position).getType().equalsIgnoreCase("1")){
                vhItem.type.setText("Type: De-Merit");
            }
            else if (dataList.get(position).getType().equalsIgnoreCase("0")){
                vhItem.type.setText("Type: Merit");
            }
            // Shown explicitly rather than left to the layout default, since record_type1_rv is
            // also inflated by RecordDetailAdapter, which does not use the date and points views.
            vhItem.date.setVisibility(View.VISIBLE);
            // The added date goes through String.valueOf before formatting, so a null becomes the
            // text "null".
            vhItem.date.setText(Utilities.formatToClientDate(String.valueOf(dataList.get(position).getAdded_date())));
            vhItem.remarks.setText("Remarks: " + dataList.get(position).getRemarks());
            vhItem.points.setVisibility(View.VISIBLE);
            vhItem.points.setText("Points: " + dataList.get(position).getValue());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class VHItem extends RecyclerView.ViewHolder {

        TextView remarks;
        TextView date;
        TextView meritBy;
        TextView points;
        TextView type;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            remarks = itemView.findViewById(R.id.remarks);
            date = itemView.findViewById(R.id.date);
            meritBy = itemView.findViewById(R.id.meritBy);
            points = itemView.findViewById(R.id.points);
            // The type text goes into the view with id issuedDate; RecordDetailAdapter shows the
            // issue date in that same view.
            type = itemView.findViewById(R.id.issuedDate);
        }
    }

}
