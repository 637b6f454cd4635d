/*
 * Shows asset categories in a grid, loaded from a server JSON array or, when offline, from the
 * copy kept in default shared preferences under "assetsToDownload". onActivityCreated creates the
 * progress dialog and starts the load. Online, the download callback first stores the raw response
 * and then parses it; offline, the stored string is parsed straight away. getAssetsDataFromJson
 * rebuilds assetsList and then either binds an AssetsAdapter whose item clicks open AssetsDetails,
 * or shows the no-data placeholder. Both outcomes write to views that onCreateView looks up, so
 * parsing depends on those views already being found.
 */
package com.alridex.veda.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.AssetsDetails;
import com.alridex.veda.adapter.AssetsAdapter;
import com.alridex.veda.json.DownloadJson;
import com.alridex.veda.model.AssetsDetail;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Assets extends Fragment {


    private SharedPreferences prefs;
    private View view;
    private GridView assetsGridView;
    private RelativeLayout no_data_placeholder;
    /**
     * Holds one entry per parsed category. The same list object is cleared at the start of each
     * parse, then handed to the adapter and to the detail screen.
     */
    private List<com.alridex.veda.model.Assets> assetsList = new ArrayList<>();
    /**
     * Created in onActivityCreated. showpDialog and hidepDialog check isShowing first, so showing
     * an open dialog or dismissing a hidden one does nothing.
     */
    private ProgressDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_downloads, container, false);
        initializeView();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before setAssetsData runs, because both branches read or write the cached
        // response through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        pDialog = new ProgressDialog(getContext());
        setAssetsData();
    }

    private void setAssetsData() {
        if (new Utilities(getContext()).hasInternetConnection()) {
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_progress));
            showpDialog();

            // The response is cached before it is parsed, so a response that fails to parse still
            // replaces the previous cache. A screen left before the answer only caches it.
            new DownloadJson().getDownloadAssetsFromServer(response -> {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("assetsToDownload", response);
                editor.apply();
                // Once the fragment is detached, the response stays cached but no views are
                // touched; onDestroyView has already dismissed the dialog by then.
                if (!isAdded()) return;
                getAssetsDataFromJson(response);

                hidepDialog();
            });
        } else {
            // Offline: fall back to the last cached response
            getAssetsDataFromJson(prefs.getString("assetsToDownload", ""));

        }

    }


    /**
     * Expects an array of categories, each with cat_id, date, name and image, plus a "content"
     * array of items with id, type, caption and file. Text that is not a JSON array, or any
     * missing key, throws JSONException, which the catch below absorbs.
     */
    private void getAssetsDataFromJson(String assetsToDownload) {
        assetsList.clear();
        try {
            JSONArray jsonArray = new JSONArray(assetsToDownload);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject assetObject = jsonArray.getJSONObject(i);
                com.alridex.veda.model.Assets assets = new com.alridex.veda.model.Assets();

                // A category is added only at the end of its loop pass, so a failure in any of its
                // items or fields drops that category and every later one. Categories added before
                // the failure stay in the list.
                JSONArray contentArray = assetObject.getJSONArray("content");
                List<AssetsDetail> assetsDetails = new ArrayList<>();
                for (int k = 0; k < contentArray.length(); k++) {
                    JSONObject assetsDetailsObject = contentArray.getJSONObject(k);
                    AssetsDetail assetsDetail = new AssetsDetail();
                    assetsDetail.setId(assetsDetailsObject.getString("id"));
                    assetsDetail.setType(assetsDetailsObject.getString("type"));
                    assetsDetail.setCaption(assetsDetailsObject.getString("caption"));
                    assetsDetail.setFileUrl(assetsDetailsObject.getString("file"));
                    assetsDetails.add(assetsDetail);
                }
                assets.setAssetsDetailList(assetsDetails);
                assets.setCatId(assetObject.getString("cat_id"));
                assets.setDate(assetObject.getString("date"));
                assets.setName(assetObject.getString("name"));
                assets.setImageUrl(assetObject.getString("image"));

                assetsList.add(assets);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Reached after both successful and failed parses, so a partial list still gets shown.
        if (!assetsList.isEmpty()) {
            no_data_placeholder.setVisibility(View.GONE);
            AssetsAdapter assetsAdapter = new AssetsAdapter(getContext(), assetsList);
            assetsGridView.setAdapter(assetsAdapter);


            // Parses cat_id with Integer.parseInt only at tap time, so a non-numeric cat_id throws
            // on click rather than while parsing. The whole list travels with the tapped
            // category's id, not with its position.
            assetsGridView.setOnItemClickListener((parent, view, position, id) -> {
                Intent assetsIntent = new Intent(getContext(), AssetsDetails.class);
                int catId = Integer.parseInt(assetsList.get(position).getCatId());
                Bundle args = new Bundle();
                args.putSerializable("assetsList", (Serializable) assetsList);
                args.putInt("catId", catId);
                assetsIntent.putExtras(args);
                startActivity(assetsIntent);
            });


        } else {

            assetsGridView.setVisibility(View.GONE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView no_data_holder_image = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(getContext()).load(R.mipmap.no_files_found_placeholder).into(no_data_holder_image);
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_header))).setText("No Assets");
            ((TextView) (no_data_placeholder.findViewById(R.id.no_data_footer))).setText("Looks like you dont have anything in your assets.");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog so that it does not remain attached to a window whose fragment view
        // is going away.
        hidepDialog();
    }

    /**
     * Runs inside onCreateView, which is what lets the later parse reach the grid and the
     * placeholder.
     */
    private void initializeView() {
        assetsGridView = view.findViewById(R.id.assetsGridView);
        no_data_placeholder = view.findViewById(R.id.no_data_placeholder);

    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
