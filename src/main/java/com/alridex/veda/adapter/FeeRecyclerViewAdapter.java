/*
 * Shows each element of any list as one line of text in the platform's simple_list_item_1 layout,
 * using the element's string form.
 */
package com.alridex.veda.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One text row per fee entry of the list it is given.
 */
public class FeeRecyclerViewAdapter extends RecyclerView.Adapter<FeeRecyclerViewAdapter.FeeVH> {

    private final Activity activity;
    private final ArrayList<?> feeList;

    public FeeRecyclerViewAdapter(Activity activity, ArrayList<?> feeList) {
        this.activity = activity;
        this.feeList = feeList;
    }

    @NonNull
    @Override
    public FeeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, and the bind casts itemView to that type.
        return new FeeVH(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    /**
     * String.valueOf gives each element's toString, or "null" for a null element; the row view
     * itself is the TextView, so no lookup is needed.
     */
    @Override
    public void onBindViewHolder(@NonNull FeeVH holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(feeList.get(position)));
    }

    @Override
    public int getItemCount() {
        return feeList.size();
    }

    /**
     * The holder keeps no fields, since the root is the only view it uses.
     */
    static class FeeVH extends RecyclerView.ViewHolder {
        FeeVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
