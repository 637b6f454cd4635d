/*
 * Shows one month's subject-wise attendance, taken from the serializable "data" argument, in a
 * vertical RecyclerView. When the month label is "Today", each subject row shows Present or
 * Absent, and an empty list is replaced by a no-data placeholder. Any other label shows each
 * subject's operating, present and absent day counts with a percentage. Both adapters are inner
 * classes that read the fragment's model and its default SharedPreferences, so onCreateView must
 * have set these before the list binds.
 */
package com.alridex.veda.SubjectBasedAttendance.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.SubjectBasedAttendance.model.SubjectBasedAttendanceDetailModel;
import com.alridex.veda.SubjectBasedAttendance.model.SubjectBasedMonthAttendanceModel;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.xavier_godawari.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

public class SubjectBasedAttendanceDetail extends Fragment {

    /**
     * Set from the arguments in onCreateView and read by onViewCreated and both adapters; it stays
     * null when no arguments are given.
     */
    private SubjectBasedMonthAttendanceModel subjectBasedMonthAttendanceModel;
    private SharedPreferences prefs;
    private RelativeLayout parentNoDataRL;
    private RelativeLayout no_data_placeholder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            subjectBasedMonthAttendanceModel = (SubjectBasedMonthAttendanceModel) bundle.getSerializable("data");
        }

        // Both adapters read primaryColor from these preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        return inflater.inflate(R.layout.fragment_subject_based_attendance_detail, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView rvRecycleView = view.findViewById(R.id.rv_recycleView);

        parentNoDataRL = view.findViewById(R.id.parentNoDataRL);
        // The placeholder's image and text views are later looked up through no_data_placeholder.
        no_data_placeholder  = view.findViewById(R.id.no_data_placeholder);

        rvRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Rows are stacked vertically, and the item decoration spaces them evenly.
        rvRecycleView.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());

        // The match ignores case, so "today" or "TODAY" also picks the per-subject status list.
        if (subjectBasedMonthAttendanceModel.getMonth().equalsIgnoreCase("Today")){
            rvRecycleView.setVisibility(View.VISIBLE);
            ToDayDetailAdapter toDayDetailAdapter = new ToDayDetailAdapter();
            rvRecycleView.setAdapter(toDayDetailAdapter);
            // An empty list hides the RecyclerView and fills the placeholder with an image and a
            // message instead.
            if (subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().size() < 1) {
                view.findViewById(R.id.parentNoDataRL).setVisibility(View.VISIBLE);
                view.findViewById(R.id.no_data_placeholder).setVisibility(View.VISIBLE);
                rvRecycleView.setVisibility(View.GONE);
                ImageView ivNoData = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                Glide.with(this)
                        .load(R.mipmap.no_exam_results_placeholder)
                        .into(ivNoData);
                ((TextView)no_data_placeholder.findViewById(R.id.no_data_header)).setText("No Attendance");
                ((TextView) no_data_placeholder.findViewById(R.id.no_data_footer)).setText("Looks like no attendance was taken.");
            }
        } else {
            // Other months use the summary adapter with no empty-list placeholder, so an empty
            // list just shows no rows.
            rvRecycleView.setVisibility(View.VISIBLE);
            AttendanceDetailAdapterNew attendanceDetailAdapterNew = new AttendanceDetailAdapterNew();
            rvRecycleView.setAdapter(attendanceDetailAdapterNew);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public class AttendanceDetailAdapterNew extends RecyclerView.Adapter<AttendanceDetailAdapterNew.VHItem> {
        @NonNull
        @Override
        public VHItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            prefs.getString("primaryColor", "");
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_recycleview_attendance_row, viewGroup, false);
            return new VHItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VHItem viewHolder, int position) {
            // A null list binds nothing here, and getItemCount already reports zero rows for it.
            if (subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels() != null) {
                SubjectBasedAttendanceDetailModel detailModel = subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().get(position);
                viewHolder.tvAbsentDays.setText(String.valueOf(detailModel.getAbsent_days()));
                viewHolder.tvMonthName.setText(detailModel.getSubject());
                viewHolder.tvOperatingDays.setText(String.valueOf(detailModel.getOperating_days()));
                // The aggregate block is hidden in every row, but the percentage below is still
                // written to tvAggregate.
                viewHolder.llAggregate.setVisibility(View.GONE);
                viewHolder.tvPresentDays.setText(String.valueOf(detailModel.getPresent_days()));

                float operatingDaysFloat = detailModel.getOperating_days();
                float presentDaysFloat = detailModel.getPresent_days();

                // The cast requires the row layout's background to be a GradientDrawable, such as
                // a shape drawable; the white stroke is 2 pixels wide.
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.mainLayout.getBackground();
                gradientDrawable.setStroke(2, Color.WHITE);

                // Zero operating days shows "0 %" instead of dividing by zero. Otherwise the
                // pattern keeps two decimals: 18 of 20 gives "90.00 %", and 1 of 300 gives ".33 %"
                // because "##" requires no integer digit.
                if (operatingDaysFloat > 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("##.00");
                    viewHolder.tvAggregate.setText(decimalFormat.format((presentDaysFloat / operatingDaysFloat) * 100) + " %");
                } else {
                    viewHolder.tvAggregate.setText("0 %");
                }
            }
        }

        @Override
        public int getItemCount() {
            return subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels() == null ? 0 : subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().size();
        }

        /**
         * Looks up each row's views once, so binding doesn't search the layout again.
         */
        private class VHItem extends RecyclerView.ViewHolder {
            TextView tvMonthName, tvOperatingDays, tvPresentDays, tvAbsentDays, tvAggregate;
            LinearLayout llAggregate;
            LinearLayout mainLayout;

            VHItem(@NonNull View itemView) {
                super(itemView);

                tvMonthName = itemView.findViewById(R.id.tvMonthName);
                tvOperatingDays = itemView.findViewById(R.id.tvOperatingDays);
                tvPresentDays = itemView.findViewById(R.id.tvPresentDays);
                tvAbsentDays = itemView.findViewById(R.id.tvAbsentDays);
                tvAggregate = itemView.findViewById(R.id.tvAggregate);
                llAggregate = itemView.findViewById(R.id.llAggregate);
                mainLayout = itemView.findViewById(R.id.mainLayout);
            }
        }
    }

    public class ToDayDetailAdapter extends RecyclerView.Adapter<ToDayDetailAdapter.VHToday> {

        /**
         * Set each time a view holder is created and reused by every later bind.
         */
        private String primaryColor;

        @NonNull
        @Override
        public VHToday onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_subject_based_attendence_detail_today_row, viewGroup, false);
            // onBindViewHolder passes this value to Color.parseColor, which throws
            // IllegalArgumentException for a string it can't parse, so the stored value must be a
            // colour string such as #RRGGBB.
            primaryColor = prefs.getString("primaryColor", "");
            return new VHToday(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VHToday viewHolder, int position) {
            viewHolder.subject_name.setText(subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().get(position).getSubject());
            viewHolder.viewContainer.setBackgroundColor(Color.parseColor(primaryColor));
            // Any positive present count means Present with the checked icon; zero or less means
            // Absent with the warning icon.
            if (subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().get(position).getPresent_days() > 0) {
                viewHolder.tvStatus.setText("Present");
                viewHolder.cIVStatus.setImageResource(R.mipmap.checked);
            } else {
                viewHolder.tvStatus.setText("Absent");
                viewHolder.cIVStatus.setImageResource(R.mipmap.warning);
            }

        }

        @Override
        public int getItemCount() {
            // There is no null check here; onViewCreated has already called size() on the same
            // list before choosing this adapter.
            return subjectBasedMonthAttendanceModel.getSubjectBasedAttendanceDetailModels().size();
        }

        /**
         * viewContainer holds the view_indicator view, which each bind tints with the primary
         * colour.
         */
        private class VHToday extends RecyclerView.ViewHolder {

            TextView subject_name, tvStatus;
            View viewContainer;
            CircleImageView cIVStatus;

            VHToday(@NonNull View itemView) {
                super(itemView);
                subject_name = itemView.findViewById(R.id.subject_name);
                cIVStatus = itemView.findViewById(R.id.cIVStatus);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                viewContainer = itemView.findViewById(R.id.view_indicator);
            }
        }
    }
}
