/*
 * Shows reading materials grouped by date in a paged list with a subject filter. When the view is
 * created it fetches the subjects into a spinner headed by "All" and requests the first page for
 * subject "all". Picking a spinner entry starts a new query. Reaching the last row requests the
 * next page from the current offset. Each response is merged into readingMaterialsList by date and
 * handed to the adapter. The offset, counter and query fields coordinate these requests so that at
 * most one scroll-triggered page is pending and a superseded query's answer is dropped.
 */
package com.alridex.veda.notes;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AssignmentListAdapterRV;
import com.alridex.veda.adapter.SpinnerAdapter;
import com.alridex.veda.model.AssignmentListOfDataModel;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private RecyclerView rv_noteslist;
    private SharedPreferences prefs;
    private String primaryColor;
    private Spinner subjectSpinner;
    /**
     * Filled by getSubjectList, which only appends to it, and then copied into the spinner after
     * the leading "All" entry.
     */
    List<String> subjectList = new ArrayList<>();
    /**
     * One entry per date group, each carrying its own item list. The scroll listener compares its
     * size with the last visible position.
     */
    List<AssignmentListOfDataModel> readingMaterialsList = new ArrayList<>();
    AssignmentListAdapterRV assignmentListAdapterRV;
    private RelativeLayout no_data_placeholder;
    /**
     * offset counts individual items, not date groups, received so far and is sent as the next
     * page's start. counter is a guard that lets one page request be open at a time. query
     * counts new queries; an answer to an earlier one is dropped.
     */
    private int offset = 0;
    private int counter = 0;
    private int query = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here so primaryColor is set before initializeViews passes it to the adapter.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        primaryColor = prefs.getString("primaryColor", "");
        return inflater.inflate(R.layout.fragment_notes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views, adapter and scroll listeners must exist before either request runs, since the
        // responses write into them.
        initializeViews(view);
        initializeListeners();
        getSubjectList();
        // isNew true resets offset to 0 and sets counter to 1 before any scroll check can fire.
        // This first request sends lowercase "all", while the spinner's first label is "All".
        getReadingMaterialsList(String.valueOf(offset), "all", true);
    }

    private void initializeViews(View view) {
        subjectSpinner = view.findViewById(R.id.subjectSpinner);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);

        rv_noteslist = view.findViewById(R.id.rv_noteslist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The adapter starts with this list object, but a first page replaces the field with a new
        // list, so later updates go through setData.
        assignmentListAdapterRV = new AssignmentListAdapterRV(getActivity(), readingMaterialsList, primaryColor, "notes");
        rv_noteslist.setAdapter(assignmentListAdapterRV);
        rv_noteslist.setLayoutManager(linearLayoutManager);
        RecyclerView.OnScrollListener pager = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // If nothing is visible this is -1, which equals size - 1 for an empty list. So an
                // empty list counts as "at the end" whenever counter is 0.
                int last = linearLayoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item becomes visible
                if (last == readingMaterialsList.size() - 1 && counter == 0) {
                    counter = 1;
                    try {
                        // getSelectedItem returns null until the spinner has an adapter. The
                        // exception that follows is caught, and counter stays 1 until the last row
                        // leaves the screen.
                        getReadingMaterialsList(String.valueOf(offset), subjectSpinner.getSelectedItem().toString(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (last != (readingMaterialsList.size() - 1)) {
                    // Re-armed once the end of the list is out of sight again
                    counter = 0;
                }
            }
        };
        rv_noteslist.addOnScrollListener(pager);
        // A page that fits on the screen scrolls nothing, so every layout checks for the end too.
        rv_noteslist.getViewTreeObserver().addOnGlobalLayoutListener(() -> pager.onScrolled(rv_noteslist, 0, 0));
    }

    private void initializeListeners() {
        subjectSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Shows a blocking dialog, posts the app id and user id, and on success adds each entry's
     * "subject" to subjectList before building the spinner. Every outcome dismisses the dialog. A
     * "false" status shows the server's message and leaves the spinner without an adapter.
     */
    private void getSubjectList() {
        Utilities utilities = new Utilities(getContext());
        if (utilities.hasInternetConnection()) {
            final ProgressDialog dialogBox = ProgressDialog.show(getContext(),
                    "",
                    "Loading. Please wait...",
                    true);
            dialogBox.show();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String user_id = prefs.getString("app_user_id", "");
            String publicKey = prefs.getString("publicKey", "");
            String appId = AppConstants.appId;
            RetrofitApiService api = ApiClient.getClient().create(RetrofitApiService.class);
            Call<Object> call = api.postSubjectListReadingMaterials("https://school.example/school/userControlJson/subjectList", appId, user_id);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    dialogBox.dismiss();
                    try {
                        Gson gson = new Gson();
                        // The body goes back through Gson to JSON text so org.json can read it. A
                        // null body becomes "null", which JSONObject rejects, and that lands in
                        // the catch as a parsing-error toast.
                        JSONObject result = new JSONObject(gson.toJson(response.body()));
                        // getString also turns a boolean false into "false", and the comparison
                        // ignores case.
                        if (result.getString("status").equalsIgnoreCase("false")) {
                            Utilities.CustomToast.show(result.getString("message"), Utilities.CustomToast.WARNING);
                        } else {
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject dataArr = data.getJSONObject(i);
                                subjectList.add(dataArr.getString("subject"));
                            }

                            prepareCentralizedAdapter("All", subjectSpinner, subjectList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utilities.CustomToast.parsingErrorToast();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    dialogBox.dismiss();

                    Utilities.CustomToast.networkErrorToast();
                }
            });
        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    /**
     * Puts firstLabel at position 0, followed by the list in order. For example, subjects [Math,
     * Physics] give All, Math, Physics, so spinner position i holds list entry i - 1.
     */
    private void prepareCentralizedAdapter(String firstLabel, Spinner spinner, List<String> list) {
        SpinnerAdapter arrayAdapter = new SpinnerAdapter(getContext());
        ArrayAdapter<String> spinnerAdapter = arrayAdapter.spinnerAdapter();
        spinnerAdapter.add(firstLabel);
        for (int i = 0; i < list.size(); i++) {
            spinnerAdapter.add(list.get(i));
        }

        spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Requests one page for subjectName starting at offset and merges the reply into
     * readingMaterialsList. With isNew it first resets paging and clears the list. For new queries
     * the blocking dialog stays up until the reply. For scroll-triggered pages it is dismissed
     * right away, so scrolling is never blocked.
     */
    private void getReadingMaterialsList(String offset, String subjectName, boolean isNew) {
        Utilities utilities = new Utilities(getContext());
        if (utilities.hasInternetConnection()) {
            try {
                final ProgressDialog dialogBox = ProgressDialog.show(getContext(), "",
                        "Loading. Please wait...",
                        true);
                dialogBox.show();

                // A new query restarts from the first page. The offset argument is overwritten
                // with "0" and earlier results are dropped, also from the list on screen.
                if (isNew) {
                    query++;
                    this.offset = 0;
                    // counter 1 blocks scroll-triggered pages until this query's first answer
                    // arrives.
                    counter = 1;
                    offset = "0";
                    readingMaterialsList.clear();
                    assignmentListAdapterRV.notifyDataSetChanged();
                } else {
                    dialogBox.dismiss();
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                String user_id = prefs.getString("app_user_id", "");
                String publicKey = prefs.getString("publicKey", "");
                String appId = AppConstants.appId;
                RetrofitApiService api = ApiClient.getClient().create(RetrofitApiService.class);
                Call<Object> call = api.postListReadingMaterials("https://school.example/school/userControlJson/readingMaterials", appId, user_id, offset, subjectName);
                // Each request remembers which query it belongs to. For example, picking Math
                // (query 2) and then Physics (query 3) means Math's answer arrives with thisQuery
                // 2 ≠ 3 and is ignored.
                final int thisQuery = query;
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        // Dismissed before the staleness check, so the dialog of a dropped request
                        // still closes.
                        dialogBox.dismiss();
                        if (thisQuery != query) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            JSONObject result = new JSONObject(gson.toJson(response.body()));

                            if (result.getString("status").equalsIgnoreCase("false")) {
                                Utilities.CustomToast.show(result.getString("message"), Utilities.CustomToast.WARNING);
                            } else {
                                List<AssignmentListOfDataModel> readingMaterialList = new ArrayList<>();
                                Gson gsonBuilder = new GsonBuilder().create();
                                // "data" is parsed as a list of date groups, each with a date and
                                // a list of items.
                                List<AssignmentListOfDataModel> groups = gsonBuilder.fromJson(result.getString("data"), new TypeToken<List<AssignmentListOfDataModel>>() {
                                }.getType());

                                // offset counts items, not groups. For example, groups holding 3
                                // and 2 items move offset from 0 to 5, and the next page sends
                                // "5".
                                int subListSize = 0;
                                for (int i = 0; i < groups.size(); i++) {
                                    subListSize += groups.get(i).getAssignmentAssignmentList().size();
                                }
                                NotesFragment.this.offset += subListSize;
                                // An empty page leaves counter at 1, so reaching the end again
                                // sends nothing until the last row has scrolled out of view and
                                // back.
                                if (groups.size() > 0) {
                                    // Dates match ignoring case. A page date already on screen has
                                    // its items appended to every matching group, and an unseen
                                    // date is added at the end. For example, existing [Mon(4)]
                                    // plus page [Mon(2), Tue(3)] gives [Mon(6), Tue(3)].
                                    if (readingMaterialsList.size() > 0) {
                                        // Merge items into existing date groups, or append a new group
                                        for (AssignmentListOfDataModel newGroup : groups) {
                                            boolean isNewDate = true;
                                            for (AssignmentListOfDataModel assignmentListOfDataModel : readingMaterialsList) {
                                                if (assignmentListOfDataModel.getDate().equalsIgnoreCase(newGroup.getDate())) {
                                                    isNewDate = false;
                                                }
                                            }
                                            if (isNewDate) {
                                                readingMaterialsList.add(newGroup);
                                            } else {
                                                for (AssignmentListOfDataModel assignmentListOfDataModel : readingMaterialsList) {
                                                    if (assignmentListOfDataModel.getDate().equalsIgnoreCase(newGroup.getDate())) {
                                                        assignmentListOfDataModel.getAssignmentAssignmentList().addAll(newGroup.getAssignmentAssignmentList());
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // The first non-empty page replaces the list object
                                        // outright, so the adapter only sees it through setData
                                        // below.
                                        readingMaterialsList = groups;
                                    }
                                    // The next page loads as soon as the last row is visible,
                                    // also when this page fits on the screen.
                                    counter = 0;
                                }

                                // The placeholder is shown over the RecyclerView, which itself is
                                // never hidden. The check uses the merged list, so an empty later
                                // page keeps the rows already shown.
                                if (readingMaterialsList.isEmpty()) {
                                    no_data_placeholder.setVisibility(View.VISIBLE);
                                    ImageView image = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                                    Glide.with(getContext()).load(R.mipmap.no_notes_placeholder).into(image);
                                    TextView no_data_header_tv = no_data_placeholder.findViewById(R.id.no_data_header);
                                    no_data_header_tv.setText("No Reading Materials");
                                    TextView no_data_footer_tv = no_data_placeholder.findViewById(R.id.no_data_footer);
                                    no_data_footer_tv.setText("Looks like you don't have anything in your reading materials.");
                                } else {
                                    no_data_placeholder.setVisibility(View.GONE);
                                    assignmentListAdapterRV.setData(readingMaterialsList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.CustomToast.parsingErrorToast();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        dialogBox.dismiss();

                        Utilities.CustomToast.networkErrorToast();
                    }
                });
            } catch (Exception e) {
                // Failures while building or sending the request are only printed. The state reset
                // above for a new query stays in effect.
                e.printStackTrace();
            }
        } else {
            // Without a connection nothing is sent or reset, and the current list stays on screen.
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the subject spinner is handled. Every selection starts a new query for the selected
        // label, and the offset passed in is replaced by "0" because isNew is true.
        switch (adapterView.getId()) {
            case R.id.subjectSpinner:
                getReadingMaterialsList(String.valueOf(offset), subjectSpinner.getSelectedItem().toString(), true);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
