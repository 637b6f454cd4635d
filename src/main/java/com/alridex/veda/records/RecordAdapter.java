/*
 * Shows records in groups: each map key becomes a heading row, and its list of records appears in
 * a nested vertical list run by RecordDetailAdapter. addData flattens the map into two parallel
 * lists, categoryList for keys and recordsDetailList for values, which share indices, so outer
 * position n pairs key n with list n.
 */
package com.alridex.veda.records;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordAdapter extends RecyclerView.Adapter{
    /**
     * The flattening in addData follows the iteration order of the map passed in, which a
     * LinkedHashMap keeps as insertion order.
     */
    private Map<String,List<RecordModel.Records>> recordsList = new LinkedHashMap<>();
    /**
     * Set by addData; used for colors and for the nested layout managers and adapters.
     */
    private Activity context;
    List<List<RecordModel.Records>> recordsDetailList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();

    public void addData(Activity context,
                        Map<String,List<RecordModel.Records>> recordsList){
        this.context = context;
        this.recordsList=recordsList;
        // Clearing before refilling keeps both lists the same length and aligned with the new map;
        // without it the old groups would stay ahead of the new ones.
        categoryList.clear();
        recordsDetailList.clear();

        for (Map.Entry<String, List<RecordModel.Records>> entry : this.recordsList.entrySet()) {
            categoryList.add(entry.getKey());
            recordsDetailList.add(entry.getValue());

        }

        notifyDataSetChanged();


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.assignmentviewholder_rv,
                parent,
                false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vhItem = (VHItem) holder;
            // Key of group n, shown as the heading.
            String dateAddedOrNumber = categoryList.get(position);

            vhItem.dateViewer.setText(dateAddedOrNumber);
            vhItem.dateViewerLayout.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
            vhItem.dateViewer.setTextColor(context.getResources().getColor(R.color.black));
            vhItem.dateViewer.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // The count view of the shared layout is hidden for record groups.
            vhItem.numberOfAssignment.setVisibility(View.GONE);

            vhItem.assignmentListRV.setLayoutManager(new LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false));
            // A new nested adapter is made on every bind, holding the record list for this
            // position's key.
            RecordDetailAdapter recordDetailAdapter = new RecordDetailAdapter(context, recordsDetailList.get(position));
            vhItem.assignmentListRV.setAdapter(recordDetailAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // Number of groups, not the total number of records.
        return categoryList.size();
    }

    private class VHItem extends RecyclerView.ViewHolder {

        private TextView dateViewer;
        private TextView numberOfAssignment;
        private RecyclerView assignmentListRV;
        private RelativeLayout dateViewerLayout;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            assignmentListRV = itemView.findViewById(R.id.assignmentListRV);
            assignmentListRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

            dateViewer = itemView.findViewById(R.id.dateViewer);
            numberOfAssignment = itemView.findViewById(R.id.numberOfAssignment);

            dateViewerLayout = itemView.findViewById(R.id.dateViewerLayout);
        }
    }

}
