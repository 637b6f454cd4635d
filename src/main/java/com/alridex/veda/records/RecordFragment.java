/*
 * Loads the student's records page by page and shows them grouped by category in a RecyclerView.
 * onViewCreated sets up the list and sends the first request, and scrolling to the last position
 * sends the next one using the url and offset kept in fields. Each successful page becomes a
 * category-to-records map. emptyStateCheck merges that map into recordsList and recordsListCopy
 * and passes the merged map to RecordAdapter, and then offset grows by the number of records
 * received. The list or the placeholder is chosen only while offset is still zero, which is during
 * the first page.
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends Fragment {

    private RecordAdapter recordAdapter;
    private RecyclerView rv_recordList;
    private ProgressDialog pDialog;
    private SharedPreferences prefs;

    /**
     * Latch for the scroll listener. It is set to 1 when the end of the list starts a load and
     * reset to 0 once the last visible position moves away, so repeated scroll callbacks at the
     * end start one request rather than one per callback.
     */
    private int counter = 0;
    private String primaryColor;
    /**
     * Path of the next page. Refresh sets it to the first-page path and each response replaces it
     * with its next_page_url; a null or empty value stops further scroll loads once offset is
     * non-zero.
     */
    private String url = "";
    /**
     * Number of records received so far across all categories, sent as a string with every
     * request; zero marks the first page.
     */
    private int offset = 0;
    /**
     * Categories in order of first arrival, each mapped to every record loaded for it; it is
     * cleared on refresh.
     */
    Map<String, List<RecordModel.Records>> recordsList = new LinkedHashMap<>();
    /**
     * Map handed to the adapter. It is not cleared anywhere here, so it keeps every category put
     * into it since the fragment was created.
     */
    Map<String, List<RecordModel.Records>> recordsListCopy = new LinkedHashMap<>();
    private RelativeLayout no_data_placeholder;

    public RecordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // primaryColor must be read before setStatusBarColor, which parses it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        primaryColor = prefs.getString("primaryColor", "");
        setStatusBarColor();
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);
        // The first load runs as a refresh, which resets offset and url before the request goes
        // out.
        recordListReq(true);
    }

    private void setStatusBarColor() {
        Window window = getActivity().getWindow();
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float[] darkColor = new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor();
            window.setStatusBarColor(Color.HSVToColor(darkColor));
        }
    }


    private void initializeViews(View view) {
        rv_recordList = view.findViewById(R.id.rv_recordList);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recordAdapter = new RecordAdapter();
        rv_recordList.setAdapter(recordAdapter);
        rv_recordList.setLayoutManager(linearLayoutManager);

        rv_recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Compares against the index of the last category in recordsList, because the map
                // holds one entry per category rather than one per record.
                if (lastVisibleItemPosition == recordsList.size() - 1) {
                    if (counter == 0) {
                        counter = 1;
                        try {
                            recordListReq(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Moving away from that position re-arms the latch so the next arrival at the end
                // can load again.
                if (lastVisibleItemPosition != recordsList.size() - 1) {
                    counter = 0;
                }
            }
        });
    }

    /**
     * Shows either the list or the empty placeholder, then merges a page of categories into
     * recordsList and hands the merged map to the adapter. A page that arrives after the screen
     * was left is dropped.
     */
    private void emptyStateCheck(Map<String, List<RecordModel.Records>> data) {
        // requireContext and requireActivity below throw when the fragment is not attached, so the
        // check has to come before them.
        if (!isAdded()) return;

        // Callers add the received count to offset only after this method returns, so offset is
        // still zero here for the first page; later pages never switch between list and
        // placeholder.
        if(offset == 0) {

            if (!data.isEmpty()) {
                rv_recordList.setVisibility(View.VISIBLE);
                no_data_placeholder.setVisibility(View.GONE);
            } else {
                try {
                    rv_recordList.setVisibility(View.GONE);
                    no_data_placeholder.setVisibility(View.VISIBLE);
                    ImageView iv_placeholder = no_data_placeholder.findViewById(R.id.no_data_holder_iv);

                    Glide.with(requireContext())
                            .load(R.mipmap.no_data_found_placeholder)
                            .into(iv_placeholder);

                    TextView tv_header = no_data_placeholder.findViewById(R.id.no_data_header);
                    tv_header.setText("No Records");

                    TextView tv_footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                    tv_footer.setText("Looks like you don't have anything in your records.");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (Map.Entry<String, List<RecordModel.Records>> entry : data.entrySet()) {

            String latestCategory = entry.getKey();
            List<RecordModel.Records> newSubCatData = entry.getValue();


            if (recordsList.size() > 0) {
                // Append to an existing category, otherwise add it as a new one
                boolean merged = false;
                // Example: recordsList holds Sports with 3 records and the page brings Sports with
                // 2 and Arts with 1. Sports' list is extended in place to 5, and recordsList sees
                // this because it holds the same list object; Arts goes into recordsListCopy as a
                // new entry.
                for (Map.Entry<String, List<RecordModel.Records>> entryPrev : recordsList.entrySet()) {
                    String category = entryPrev.getKey();

                    // Category names match only when exactly equal, case included.
                    if (latestCategory.equals(category)) {
                        List<RecordModel.Records> subCatData = entryPrev.getValue();
                        subCatData.addAll(newSubCatData);
                        recordsListCopy.put(entryPrev.getKey(), subCatData);
                        merged = true;
                    }
                }
                if (!merged) {
                    recordsListCopy.put(latestCategory, newSubCatData);
                }
            } else {
                // With nothing loaded yet, every category in the page is new.
                recordsListCopy.put(latestCategory, newSubCatData);
            }
        }

        // The adapter receives the whole accumulated map, not just this page; recordsList then
        // takes in the new categories so the next merge and the scroll check see them.
        recordAdapter.addData(requireActivity(), recordsListCopy);
        recordsList.putAll(recordsListCopy);

    }

    private void recordListReq(boolean fromRefresh) {
        if(new Utilities(getContext()).hasInternetConnection()) {
            // A scroll-triggered call past the first page stops here when no next page is known,
            // before any dialog is created.
            if (!fromRefresh && offset != 0 && (url == null || url.isEmpty())) return;

            // Each request shows a new progress dialog, and both callbacks of the request that is
            // sent dismiss it.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage("Loading Record");
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_progress));
            pDialog.show();

            // Refresh starts over from the first-page path, with nothing counted and no categories
            // kept in recordsList.
            if(fromRefresh) {
                offset = 0;
                url = "userControlJson/getRecentRecordsForStudents";
                recordsList.clear();
            }

            // First page: a failed status passes an empty map so the placeholder appears, while a
            // success with no data leaves the views, url and offset unchanged.
            if(offset == 0){
            new RecordMeritRequest().recordRequest(getContext(), new RecordMeritRequest.RecordData() {
                    @Override
                    public void setData(RecordModel model) {

                        pDialog.dismiss();
                        List<RecordModel.Data> data = model.getData();

                        if (data.size() > 0) {
                            // The next page path comes from the response; when it is null or
                            // empty, the check at the top stops scroll loads.
                            url = model.getNext_page_url();
                            Map<String, List<RecordModel.Records>> records_list = new LinkedHashMap<>();
                            records_list.clear();
                            int received = 0;

                            for (RecordModel.Data rawData : data) {
                                records_list.put(rawData.getCategory_name(), rawData.getRecords());
                                // offset counts records, not categories. Three categories with 4,
                                // 2 and 1 records add 7, so the next request sends "7".
                                received += rawData.getRecords().size();
                            }

                            emptyStateCheck(records_list);
                            // Updated after emptyStateCheck so that call still sees offset as zero
                            // for the first page.
                            offset += received;
                        }
                    }

                    @Override
                    public void statusFalse(String reason) {

                        pDialog.dismiss();
                        Map<String, List<RecordModel.Records>> records_list = new LinkedHashMap<>();
                        emptyStateCheck(records_list);
                    }
                }, url, String.valueOf(offset));
            } else {
                // Later pages: a failure only closes the dialog and leaves the list, url and
                // offset as they were, so the next scroll to the end asks for the same page again.
                if(!url.isEmpty()){
                    new RecordMeritRequest().recordRequest(getContext(), new RecordMeritRequest.RecordData() {
                        @Override
                        public void setData(RecordModel model) {

                            pDialog.dismiss();
                            List<RecordModel.Data> data = model.getData();
                            if (data.size() > 0) {
                                url = model.getNext_page_url();
                                Map<String, List<RecordModel.Records>> records_list = new LinkedHashMap<>();
                                records_list.clear();
                                int received = 0;

                                for(RecordModel.Data rawData : data) {
                                    records_list.put(rawData.getCategory_name(), rawData.getRecords());
                                    received += rawData.getRecords().size();
                                }

                                emptyStateCheck(records_list);
                                offset += received;
                            }
                        }

                        @Override
                        public void statusFalse(String reason) {

                            pDialog.dismiss();
                        }
                    }, url, String.valueOf(offset));
                }
            }

        } else {
            // Without a connection no dialog or request is made, and offset and url stay as they
            // were.
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

}
