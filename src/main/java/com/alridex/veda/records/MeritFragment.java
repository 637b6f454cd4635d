/*
 * Fetches a student's merit records page by page and shows them in a vertical list, or a "No
 * Merit" placeholder when the first page is empty. onViewCreated builds the list and sends the
 * first request with refresh true, which resets offset, url and the list; each non-empty response
 * stores the next-page url, appends its rows and advances offset by their count. Reaching the last
 * row while scrolling sends the next request, and counter blocks repeat requests until the last
 * row scrolls away. offset, url, counter and meritModelList are shared by the scroll listener and
 * the request callbacks.
 */
package com.alridex.veda.records;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

public class MeritFragment extends Fragment {

    /**
     * 0 when reaching the last row may start a load, 1 once one has started; reset when the last
     * row is no longer the last visible position.
     */
    private int counter = 0;
    private RecyclerView rv_recordList;
    private MeritAdapter meritAdapter;
    private RelativeLayout no_data_placeholder;
    private SharedPreferences prefs;
    private String primaryColor;
    /**
     * Relative path for the next request: the first-page path on refresh, then each response's
     * next_page_url, so an empty or null value means no further pages.
     */
    private String url = "";
    /**
     * Number of rows loaded so far, sent with each request; 0 marks the first page, which alone
     * drives the empty-state view.
     */
    private int offset = 0;
    private ProgressDialog pDialog;
    /**
     * Rows gathered across pages; the adapter holds this same list.
     */
    List<MeritModel.Data> meritModelList = new ArrayList<>();

    public MeritFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be read before setStatusBarColor, which parses it.
        primaryColor = prefs.getString(
                "primaryColor",
                "");

        setStatusBarColor();
        return  inflater.inflate(R.layout.fragment_merit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);
        // true so paging restarts from offset 0 with the first-page path and an empty list.
        meritListReq(true);
    }

    /**
     * set status bar color
     */
    private void setStatusBarColor() {
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar takes a darker variant of the primary color from ColorGenerator;
            // setStatusBarColor exists only from Lollipop on.
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(
                    Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void initializeViews(View v) {
        rv_recordList = v.findViewById(R.id.rv_recordList);
        no_data_placeholder = v.findViewById(R.id.no_data_placeholder);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        meritAdapter = new MeritAdapter();
        // The adapter starts empty; rows arrive through emptyStateCheck.
        rv_recordList.setAdapter(meritAdapter);
        rv_recordList.setLayoutManager(linearLayoutManager);


        rv_recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisiblePosition=linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 10 rows loaded, seeing position 9 sends one request; while
                // position 9 stays last visible, counter 1 blocks more, and once another position
                // is last, counter returns to 0.
                if (lastVisiblePosition==meritModelList.size()-1){
                    if(counter==0) {
                        counter=1;
                        try {
                            // Not a refresh, so meritListReq returns early once offset is nonzero
                            // and url is empty.
                            meritListReq(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    counter=0;
                }
            }
        });
    }

    private void emptyStateCheck(List<MeritModel.Data> meritModelList){
        // Only the first page chooses between list and placeholder; later pages, even empty ones,
        // leave that choice alone.
        if(offset == 0) {
            if (!meritModelList.isEmpty()) {
                rv_recordList.setVisibility(View.VISIBLE);
                no_data_placeholder.setVisibility(View.GONE);
            } else {
                try {
                    rv_recordList.setVisibility(View.GONE);
                    no_data_placeholder.setVisibility(View.VISIBLE);

                    ImageView empty_state_img = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                    Glide.with(requireContext()).load(R.mipmap.no_data_found_placeholder).into(empty_state_img);
                    TextView no_data_header = no_data_placeholder.findViewById(R.id.no_data_header);
                    no_data_header.setText("No Merit");
                    TextView no_data_footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                    no_data_footer.setText("Looks like you don't have anything in your merit.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Appends to the fragment's list and hands the same list to the adapter again, which
        // redraws all rows.
        this.meritModelList.addAll(meritModelList);
        meritAdapter.addData(this.meritModelList);
    }

    private void meritListReq(boolean refresh) {
        if (new Utilities(getContext()).hasInternetConnection()) {
            // Stops paging once a later page has no next url; a refresh or the first load always
            // goes ahead.
            if (!refresh && offset != 0 && (url == null || url.isEmpty())) return;
            //loading progress bar
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Loading Merit");
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.spinner_progress));
            pDialog.show();

            // A refresh resets to the first-page path, zero offset and an empty list before
            // requesting.
            if (refresh){
                offset = 0;
                url="userControlJson/getMeritOfStudent";
                meritModelList.clear();
            }

            // offset 0 means the first page, and a failure there still calls emptyStateCheck with
            // an empty list so the placeholder appears.
            if (offset == 0) {
                new RecordMeritRequest().meritRequest(getContext(), new RecordMeritRequest.MeritData() {
                    @Override
                    public void setData(MeritModel model) {
                        pDialog.dismiss();
                        List<MeritModel.Data> meritModelsData = model.getData();

                        // An empty data list leaves url, offset and the shown rows unchanged.
                        if (meritModelsData.size() > 0){
                            url = model.getNext_page_url();
                            emptyStateCheck(meritModelsData);
                            // Example: a first page of 20 rows moves offset from 0 to 20, which
                            // the next request sends.
                            offset = offset + meritModelsData.size();
                        }
                    }

                    @Override
                    public void statusFalse(String errormsg) {
                        pDialog.dismiss();
                        emptyStateCheck(new ArrayList<>());
                    }
                }, url, String.valueOf(offset));
            } else {
                if (!url.isEmpty()){
                    new RecordMeritRequest().meritRequest(getContext(), new RecordMeritRequest.MeritData() {
                        @Override
                        public void setData(MeritModel model) {
                            pDialog.dismiss();
                            List<MeritModel.Data> meritModelData = model.getData();

                            if (meritModelData.size() > 0){
                                url = model.getNext_page_url();
                                emptyStateCheck(meritModelData);
                                offset = offset + meritModelData.size();
                            }


                        }

                        @Override
                        public void statusFalse(String errormsg) {
                            // A failed later page only closes the dialog; loaded rows stay, and
                            // counter stays 1 until the last visible row changes.
                            pDialog.dismiss();

                        }
                    }, url, String.valueOf(offset));
                }
            }


        } else {
            // no internet connection toast
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

}
