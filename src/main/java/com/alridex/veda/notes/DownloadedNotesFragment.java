/*
 * Lists downloaded files through the shared downloaded-assignment adapter, choosing which
 * downloads by the "type" argument. It toggles between that list and a no-data placeholder when
 * the adapter calls back through onNoDataFound or onDataFound. The views and adapter are built in
 * onViewCreated, and the adapter is asked for fresh data on every resume.
 */
package com.alridex.veda.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.assignments.RVDownloadedAssignmentAdapter;
import com.alridex.veda.school_meridian.interfaces.OnCustomClickListener;
import com.alridex.xavier_godawari.R;

public class DownloadedNotesFragment extends Fragment implements OnCustomClickListener, RVDownloadedAssignmentAdapter.NoDataCallback {

    private RecyclerView rvDownloadAssignments;
    private RVDownloadedAssignmentAdapter adapter;
    private RelativeLayout no_data_placeholder;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_assignment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view) {
        rvDownloadAssignments = view.findViewById(R.id.rvDownloadAssignments);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);
        rvDownloadAssignments.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        // The "type" argument ("notes" when none is given) tells the shared adapter which
        // downloads to list. This fragment serves as both the click listener and the no-data callback.
        type = getArguments() == null ? "notes" : getArguments().getString("type", "notes");
        adapter = new RVDownloadedAssignmentAdapter(getContext(), this, type);
        rvDownloadAssignments.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before onResume, so the adapter already exists here. Reloading on
        // each resume, not just once at creation, lets the list change while the fragment is off
        // screen.
        adapter.updateData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void OnCustomClick(View view, int position) {

    }

    @Override
    public void onNoDataFound() {
        // Shows the placeholder and hides the list. The header and footer wording depends on type:
        // "notes" gives the reading-materials text, and any other value gives the assignment text.
        no_data_placeholder.setVisibility(View.VISIBLE);
        ImageView image = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
        Glide.with(getContext()).load(R.mipmap.no_files_found_placeholder).into(image);
        TextView no_data_header_tv = no_data_placeholder.findViewById(R.id.no_data_header);
        no_data_header_tv.setText(type.equals("notes") ? "No Reading Materials Downloads" : "No Assignment Downloads");
        TextView no_data_footer_tv = no_data_placeholder.findViewById(R.id.no_data_footer);
        no_data_footer_tv.setText("Looks like you dont have anything in your " + (type.equals("notes") ? "reading materials" : "assignment") + " downloads.");

        rvDownloadAssignments.setVisibility(View.GONE);
    }

    @Override
    public void onDataFound() {
        // Only visibility flips back. The placeholder's text and image from an earlier
        // onNoDataFound stay set but hidden.
        no_data_placeholder.setVisibility(View.GONE);
        rvDownloadAssignments.setVisibility(View.VISIBLE);
    }
}
