/*
 * Binds a list of Complaint records to cards inflated from appreciation_list_row, one card per
 * entry. The adapter keeps the caller's list rather than a copy, so changes the caller makes show
 * only after it notifies the adapter. Each bind fills the card's views and installs a click
 * listener. That listener launches Complain with this adapter's type and the record's id, so one
 * adapter serves whichever type its creator passes.
 */
package com.alridex.veda.appreciation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.Complain;
import com.alridex.veda.model.Complaint;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One card per appreciation or suggestion: title, message, sender, date and reply count. Tapping
 * a card opens it with its replies (Complain, for the same type).
 */
public class AppreciationRecycleViewAdapter extends RecyclerView.Adapter<AppreciationRecycleViewAdapter.VHItem> {

    private final List<Complaint> complaintList;
    private final Context context;
    private final String primaryColor;
    private final String type;

    /**
     * primaryColor must be a string that Color.parseColor accepts, such as "#3F51B5"; an empty or
     * malformed value throws on the first bind.
     */
    public AppreciationRecycleViewAdapter(List<Complaint> complaintList, Context context, String primaryColor, String type) {
        this.complaintList = complaintList;
        this.context = context;
        this.primaryColor = primaryColor;
        this.type = type;
    }

    @NonNull
    @Override
    public VHItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.appreciation_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VHItem holder, int position) {
        Complaint complaint = complaintList.get(position);
        holder.title.setText(complaint.getTitle());
        holder.title.setTextColor(Color.parseColor(primaryColor));
        holder.message.setText(complaint.getDescription());
        // A new Utilities is built on every bind to format the record's date, and the line reads
        // name, a comma, then that date text.
        holder.from.setText(complaint.getName() + ", " + new Utilities(context).getDate(complaint.getDate()));
        holder.replies.setText(context.getString(R.string.replies) + ": " + complaint.getReplyCount());
        // Each bind starts a new Glide load into the recycled view, so the image a recycled card
        // showed before is replaced.
        Glide.with(context).load(complaint.getImage()).into(holder.image);
        // The listener captures this position's complaint, so a recycled holder gets a fresh
        // listener on every bind.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, Complain.class);
            intent.putExtra("type", type);
            intent.putExtra("complaintId", complaint.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return complaintList.size();
    }

    static class VHItem extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView message;
        final TextView from;
        final TextView replies;
        final ImageView image;

        VHItem(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvComplaintTitle);
            message = itemView.findViewById(R.id.tvComplaintMessage);
            from = itemView.findViewById(R.id.tvComplaintFrom);
            replies = itemView.findViewById(R.id.tvReplyCount);
            image = itemView.findViewById(R.id.ivComplaintSender);
        }
    }
}
