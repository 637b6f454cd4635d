/*
 * Holds the views of one online-class row, looked up once from the inflated item layout, so that
 * an adapter can fill in the subject and date-time texts and attach a click action to the join
 * button without searching the layout again.
 */
package com.alridex.veda.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

/**
 * One online class row: subject, start date and time, and the join button.
 */
public class OnlineClassViewHolder extends RecyclerView.ViewHolder {

    public TextView tvSubjectName, tvClassDateTime;
    public Button btnJoinClass;

    public OnlineClassViewHolder(@NonNull View itemView) {
        super(itemView);
        tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
        tvClassDateTime = itemView.findViewById(R.id.tvClassDateTime);
        btnJoinClass = itemView.findViewById(R.id.btnJoinClass);
    }
}
