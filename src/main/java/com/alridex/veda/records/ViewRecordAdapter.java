/*
 * Shows a list of RecordModel.Description entries, one row each, with the title in the key view
 * and the value in the value view.
 */
package com.alridex.veda.records;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class ViewRecordAdapter extends RecyclerView.Adapter {

    List<RecordModel.Description> dataList;

    public ViewRecordAdapter(List<RecordModel.Description> recordModelDescription) {
        dataList = new ArrayList<>();
        // Copies the given list into a new ArrayList, so adding to or removing from the caller's
        // list later does not change the rows; the elements themselves are shared.
        dataList.addAll(recordModelDescription);
    }

    /**
     * Looks up both text views once per inflated row, so binding only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionKey;
        TextView descriptionValue;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionKey = itemView.findViewById(R.id.descriptionKey);
            descriptionValue = itemView.findViewById(R.id.descriptionValue);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_student_record_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The adapter extends the raw RecyclerView.Adapter, so bind receives the base holder type
        // and casts it only after this check.
        if (holder instanceof ViewRecordAdapter.ViewHolder) {

            ViewRecordAdapter.ViewHolder mHolder = (ViewRecordAdapter.ViewHolder) holder;

            RecordModel.Description data = dataList.get(position);

            mHolder.descriptionKey.setText(data.getTitle());
            mHolder.descriptionValue.setText(data.getValue());

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the copied list, so it matches the positions that onBindViewHolder
        // reads.
        return dataList.size();
    }

}
