/*
 * Shows staff grouped into sections: each row has a header title and a nested RecyclerView laid
 * out as a three-column grid that lists that section's StaffDetail items through
 * StaffDetailRecycleViewAdapter. The list starts empty and is filled through addData, which
 * replaces it and redraws every row.
 */
package com.alridex.veda.about_us;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class StaffRecycleViewAdapter extends RecyclerView.Adapter<StaffRecycleViewAdapter.VHHeader> {


    private List<Staff> staffList = new ArrayList<>();
    private Context context;

    public StaffRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the passed list reference rather than a copy, and notifyDataSetChanged rebinds every
     * row.
     */
    public void addData(List<Staff> staffList) {
        this.staffList = staffList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VHHeader onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_section_header_v2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHHeader holder, int position) {

        // A new inner adapter and grid layout manager are created on every bind, so a recycled row
        // shows the staff of its new section.
        StaffDetailRecycleViewAdapter adapter = new StaffDetailRecycleViewAdapter(staffList.get(position).getStaffDetailList(), context);

        // Three columns, for example seven staff fill rows of three, three and one.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3);

        // Holders are reused, so the decoration is added only once; adding it on every bind would
        // stack the spacing.
        if (holder.rvStaffList.getItemDecorationCount() < 1) {
            holder.rvStaffList.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        }

        holder.rvStaffList.setLayoutManager(layoutManager);

        holder.rvStaffList.setAdapter(adapter);


        holder.staffSectionHeader.setText(staffList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return staffList.size();
    }

    /**
     * Holds the header text and the nested list, found once when the row is inflated.
     */
    class VHHeader extends RecyclerView.ViewHolder {

        private TextView staffSectionHeader;
        private RecyclerView rvStaffList;

        VHHeader(@NonNull View itemView) {
            super(itemView);
            rvStaffList = itemView.findViewById(R.id.staffList);
            staffSectionHeader = itemView.findViewById(R.id.staffSectionHeader);
        }

    }
}
