/*
 * Displays a student profile as one mixed RecyclerView list: String items become section headings
 * with an underline tinted in the stored primary color, ProfileDataModel items become title/detail
 * rows, and ProfileViewModel or ParentsInfoModel items share one card layout with a photo. The
 * caller passes the whole list to addData, getItemViewType maps each element's class to view type
 * 0, 1 or 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * element back according to the holder's class. On a student card, the roll number comes from the
 * model when a connection is reported and otherwise from the logged student's stored JSON details.
 */
package com.alridex.veda.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.AppController;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.model.ProfileDataModel;
import com.alridex.veda.model.Student;
import com.alridex.xavier_godawari.R;
import com.zipow.videobox.confapp.ConfMgr;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecycleViewProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows of mixed types; element order is display order, and each element's runtime class picks
     * its row layout.
     */
    private List<Object> profileDataList = new ArrayList<>();
    private Context context;
    /**
     * Hex color string for Color.parseColor; "#000000" is used when the "primaryColor" preference
     * is absent.
     */
    private String primaryColor = "#000000";

    public RecycleViewProfileAdapter(Context context) {
        this.context = context;
        // Read once at construction, so a later change to the preference is not seen by this
        // adapter instance.
        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "primaryColor",
                primaryColor);
    }

    /**
     * Keeps the caller's list reference and redraws every row; later changes to that list appear
     * only after another notify call.
     */
    public void addData(List<Object> profileDataList) {
        this.profileDataList = profileDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is shared by ProfileViewModel and ParentsInfoModel because both use the same card
        // layout; onBindViewHolder tells them apart again with instanceof.
        Object object = profileDataList.get(position);
        if (object instanceof String)
            return 0;
        else if (object instanceof ProfileDataModel)
            return 1;
        else if (object instanceof ProfileViewModel)
            return 2;
        else if (object instanceof ParentsInfoModel)
            return 2;
        else
            return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Each of the three types from getItemViewType gets its own holder class, and
        // onBindViewHolder relies on that class to decide how to bind.
        RecyclerView.ViewHolder vh = null;
        View view;
        switch (type) {
            case 0:
                //Title
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycleview_student_profile_title_row,
                        viewGroup,
                        false);
                vh = new VHTitle(view);
                break;
            case 1:
                //Profile Detail
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycleview_student_profile_data_row,
                        viewGroup,
                        false);
                vh = new VHProfileData(view);
                break;
            case 2:
                //Profile View
                view = LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycleview_student_profile_view_row,
                        viewGroup,
                        false);
                vh = new VHProfileView(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An exception while binding, such as a ClassCastException or a malformed color string, is
        // printed, and any views of the row not yet set keep what the recycled holder showed
        // before.
        try {
            if (holder instanceof VHTitle) {
                VHTitle vhTitle = (VHTitle) holder;
                String title_name = (String) profileDataList.get(position);
                vhTitle.title.setText(title_name);

                // Color.parseColor throws IllegalArgumentException on a malformed preference
                // value, which the outer catch absorbs.
                vhTitle.view.setBackgroundColor(Color.parseColor(primaryColor));
            } else if (holder instanceof VHProfileData) {

                ProfileDataModel keyValueModel = (ProfileDataModel) profileDataList.get(position);
                VHProfileData vhProfileData = (VHProfileData) holder;

                vhProfileData.tvTitle.setText(keyValueModel.getTitle());
                vhProfileData.tvDetail.setText(keyValueModel.getActualData());

            } else if (holder instanceof VHProfileView) {
                VHProfileView vhProfileView = (VHProfileView) holder;
                Object obj = profileDataList.get(position);
                if (obj instanceof ProfileViewModel) {
                    // Set visible explicitly because a recycled holder last bound to a
                    // ParentsInfoModel had tvRoll set to GONE.
                    vhProfileView.tvRoll.setVisibility(View.VISIBLE);
                    ProfileViewModel profileViewModel = (ProfileViewModel) obj;

                    // A null or empty image string loads the bundled placeholder instead, so a
                    // recycled holder never keeps the previous person's photo.
                    if (profileViewModel.getImage() != null && !profileViewModel.getImage().isEmpty()) {
                        Glide.with(context).load(profileViewModel.getImage()).into(vhProfileView.personProfileIV);
                    } else {
                        Glide.with(context).load(R.mipmap.person_placeholder).into(vhProfileView.personProfileIV);
                    }
                    vhProfileView.tvName.setText(profileViewModel.getName());
                    // Example: grade "5" and section "A" give "Grade 5-A".
                    String grade = "Grade " + profileViewModel.getGrade() + "-" + profileViewModel.getSection();
                    // Only the offline branch uses prefs, to look up the stored user name.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                            AppController.getInstance().getAppContext());

                    vhProfileView.tvGrade.setText(grade);
                    // Online, the roll number in the model is shown; offline, class_roll_no is
                    // read from the JSON details stored for the student named by the "userName"
                    // preference, or "" when that preference is absent.
                    if (new Utilities(ConfMgr.getApplicationContext()).hasInternetConnection()) {
                        vhProfileView.tvRoll.setText("Roll - " + profileViewModel.getClass_roll_no());
                    } else {
                        StudentAccountHelper accountHelper = new StudentAccountHelper(context);
                        Student loggeduser = accountHelper.getLoggedStudent(prefs.getString("userName",""));
                        // A missing student, unparsable JSON or absent key ends in the catch and
                        // shows "Roll - " with nothing after it.
                        try {
                            JSONObject jObj = new JSONObject(loggeduser.getStudentDetails());
                            String roll_no = jObj.getString("class_roll_no");
                            Utilities.showDebug("roll no", roll_no);
                            vhProfileView.tvRoll.setText("Roll - " + roll_no);

                        } catch (Exception e) {
                            e.printStackTrace();
                            vhProfileView.tvRoll.setText("Roll - ");
                        }
                    }

                    vhProfileView.tvAddress.setText(profileViewModel.getAddress());
                } else if (obj instanceof ParentsInfoModel) {
                    ParentsInfoModel parentsInfoModel = (ParentsInfoModel) obj;
                    if (parentsInfoModel.getImage() != null && !parentsInfoModel.getImage().isEmpty()) {
                        Glide.with(context).load(parentsInfoModel.getImage()).into(vhProfileView.personProfileIV);
                    } else {
                        Glide.with(context).load(R.mipmap.person_placeholder).into(vhProfileView.personProfileIV);
                    }
                    vhProfileView.tvName.setText(parentsInfoModel.getName());
                    // For parents, tvGrade holds the phone number and tvAddress the occupation.
                    vhProfileView.tvGrade.setText(parentsInfoModel.getPhone());
                    vhProfileView.tvAddress.setText(parentsInfoModel.getOccupation());
                    // Hidden because parents have no roll number; the ProfileViewModel branch
                    // turns it back on.
                    vhProfileView.tvRoll.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // addData accepts any list reference, and a null one is reported as zero rows.
        return profileDataList != null ? profileDataList.size() : 0;
    }

    /**
     * Holder for type 2; views are looked up once at creation and reused on every bind.
     */
    class VHProfileView extends RecyclerView.ViewHolder {
        private CircleImageView personProfileIV;
        private TextView tvName;
        private TextView tvGrade, tvRoll, tvAddress;

        VHProfileView(View view) {
            super(view);
            personProfileIV = view.findViewById(R.id.personProfileIV);
            tvName = view.findViewById(R.id.tvName);
            tvGrade = view.findViewById(R.id.tvGrade);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvRoll = view.findViewById(R.id.tvRoll);
        }
    }

    class VHProfileData extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDetail;

        VHProfileData(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDetail = view.findViewById(R.id.tvDetail);
        }
    }

    /**
     * The view field is the underline under the heading, not the whole row, and its background
     * takes the primary color.
     */
    class VHTitle extends RecyclerView.ViewHolder {
        TextView title;
        View view;

        VHTitle(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            this.view = view.findViewById(R.id.viewUnderline);
        }
    }
}
