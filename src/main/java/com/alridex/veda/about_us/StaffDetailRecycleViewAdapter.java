/*
 * Binds a list of StaffDetail items to grid cells showing the name, the department and a thumbnail
 * loaded with Glide. The list comes from the constructor and is used as given; nothing here
 * replaces it, so StaffRecycleViewAdapter builds a new instance for each section it binds.
 */
package com.alridex.veda.about_us;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class StaffDetailRecycleViewAdapter extends RecyclerView.Adapter<StaffDetailRecycleViewAdapter.VHData> {

    /**
     * The empty initial list is always replaced by the constructor argument, and getItemCount
     * returns that list's size.
     */
    List<StaffDetail> staffDetails = new ArrayList<>();
    private Context context;

    public StaffDetailRecycleViewAdapter(List<StaffDetail> staffDetails, Context context) {
        this.staffDetails = staffDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public VHData onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHData(LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_grid_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHData holder, int position) {
        holder.staffName.setText(staffDetails.get(position).getName());
        holder.tvStaffDepartment.setText(staffDetails.get(position).getDepartment());

        // Load and target are set on every bind, so a recycled cell gets the new image instead of
        // keeping the previous staff member's.
        Glide.with(context)
                .load(staffDetails.get(position).getImageThumb())
                .into(holder.staffImageView);


    }

    @Override
    public int getItemCount() {
        return staffDetails.size();
    }

    /**
     * Holds the three views found once when the cell is inflated, so binding does no lookups.
     */
    class VHData extends RecyclerView.ViewHolder {

        TextView staffName;
        TextView tvStaffDepartment;
        ImageView staffImageView;

        public VHData(@NonNull View itemView) {
            super(itemView);

            staffImageView = itemView.findViewById(R.id.staffImageView);
            staffName = itemView.findViewById(R.id.staffNameTV);
            tvStaffDepartment = itemView.findViewById(R.id.tvStaffDepartment);

        }
    }
}
