/*
 * Shows one student's entries of one kind from the server, either as a list or, when a complaint
 * id is given, as that single entry followed by its replies. onCreate reads the extras and
 * preferences, sets up the recycler and calls loadList. loadList fetches the entries, filters them
 * into complaintList and calls showList, which picks the adapter and toggles the empty
 * placeholder. The send dialog's successful reply closes the dialog and calls loadList again.
 * complaintId is set once in onCreate and decides the mode for the title, the menu and the
 * adapter.
 */
package com.alridex.veda.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.ReplyRecyclerAdapter;
import com.alridex.veda.appreciation.AppreciationRecycleViewAdapter;
import com.alridex.veda.helper.BaseAppCompatActivity;
import com.alridex.veda.json.AppreciationListJson;
import com.alridex.veda.json.ComplainSenderJson;
import com.alridex.veda.model.Complaint;
import com.alridex.veda.model.Reply;
import com.alridex.xavier_godawari.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's suggestions (extra "type", default "suggestion"), with a menu item for sending a
 * new one. With extra "complaintId" it shows that one entry with its images and the school's
 * replies instead.
 */
public class Complain extends BaseAppCompatActivity {

    /**
     * Holds only the entries currently shown and is passed to the list adapter; loadList clears
     * and refills it on every successful fetch.
     */
    private final List<Complaint> complaintList = new ArrayList<>();
    private SharedPreferences prefs;
    private String primaryColor;
    /**
     * The request kind, used both when listing and when sending; it is never null after onCreate
     * because a missing extra becomes "suggestion".
     */
    private String type;
    /**
     * Null means list mode; otherwise only the entry with this id is kept and shown with its
     * replies, and no send menu is offered.
     */
    private String complaintId;
    private RecyclerView rvComplain;
    private RelativeLayout no_data_placeholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_feedback);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = prefs.getString("primaryColor", "");
        type = getIntent().getStringExtra("type") == null ? "suggestion" : getIntent().getStringExtra("type");
        complaintId = getIntent().getStringExtra("complaintId");
        setStatusBar(primaryColor);
        configureToolbar(findViewById(R.id.appreciationToolbar),
                getString(complaintId == null ? R.string.suggestions : R.string.replies), primaryColor);
        rvComplain = findViewById(R.id.rvAppreciation);
        rvComplain.setLayoutManager(new LinearLayoutManager(this));
        rvComplain.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        no_data_placeholder = findViewById(R.id.no_data_placeholder);
        loadList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only list mode gets the send item; in detail mode no menu is inflated, but true is still
        // returned.
        if (complaintId == null) {
            getMenuInflater().inflate(R.menu.menu_new_appreciation_student, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.newAppreciation) {
            newSuggestionDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadList() {
        // Without a connection nothing is fetched, and the list and placeholder stay as they were.
        if (!new Utilities(this).hasInternetConnection()) {
            Utilities.CustomToast.noInternetConnectionToast();
            return;
        }
        new AppreciationListJson().requestList(type, prefs.getString("app_user_id", ""),
                prefs.getString("publicKey", ""), (status, data) -> {
                    // Any status other than the string "true" counts as failure and leaves the
                    // shown list unchanged.
                    if (!status.equals("true")) {
                        Utilities.CustomToast.networkErrorToast();
                        return;
                    }
                    try {
                        List<Complaint> items = new Gson().fromJson(new JSONObject(data).getJSONArray("message").toString(),
                                new TypeToken<List<Complaint>>() {
                                }.getType());
                        // The list is cleared before refilling so a reload after sending does not
                        // show entries twice. Example: with complaintId "7", only the entry whose
                        // getId() equals "7" survives; if none does, the list is empty and the
                        // placeholder shows.
                        complaintList.clear();
                        for (Complaint complaint : items) {
                            if (complaintId == null || complaintId.equals(complaint.getId())) {
                                complaintList.add(complaint);
                            }
                        }
                        showList();
                    } catch (JSONException e) {
                        Utilities.CustomToast.parsingErrorToast();
                    }
                });
    }

    private void showList() {
        rvComplain.setVisibility(complaintList.isEmpty() ? View.GONE : View.VISIBLE);
        no_data_placeholder.setVisibility(complaintList.isEmpty() ? View.VISIBLE : View.GONE);
        Glide.with(this).load(R.mipmap.no_data_found_placeholder)
                .into((ImageView) no_data_placeholder.findViewById(R.id.no_data_holder_iv));
        ((TextView) no_data_placeholder.findViewById(R.id.no_data_header)).setText("No Suggestions");
        ((TextView) no_data_placeholder.findViewById(R.id.no_data_footer)).setText("Suggestions you send appear here.");
        if (complaintId == null) {
            rvComplain.setAdapter(new AppreciationRecycleViewAdapter(complaintList, this, primaryColor, type));
            return;
        }
        // Detail mode builds a flat sequence: each kept entry as a header followed by its replies
        // in server order. A fresh adapter is built on every call, so repeated loads never add
        // rows to an old one.
        ReplyRecyclerAdapter adapter = new ReplyRecyclerAdapter(this);
        for (Complaint complaint : complaintList) {
            adapter.addHeader(complaint);
            for (Reply reply : complaint.getReplyList()) {
                adapter.addChild(reply);
            }
        }
        rvComplain.setAdapter(adapter);
    }

    /** Title and message are both needed; the dialog closes once the server has stored it. */
    private void newSuggestionDialog() {
        View layoutView = LayoutInflater.from(this).inflate(R.layout.fragment_new_feedback, null, false);
        TextView tvTitle = layoutView.findViewById(R.id.tvNewAppreciationTitle);
        tvTitle.setBackgroundColor(Color.parseColor(primaryColor));
        tvTitle.setText(R.string.newSuggestion);
        EditText titleTxt = layoutView.findViewById(R.id.txt_title);
        EditText descriptionTxt = layoutView.findViewById(R.id.txt_description);
        Button submitBtn = layoutView.findViewById(R.id.btn_submit);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layoutView).create();
        submitBtn.setOnClickListener(view -> {
            String title = titleTxt.getText().toString().trim();
            String description = descriptionTxt.getText().toString().trim();
            // The trimmed values are checked, so input of only spaces is rejected and the dialog
            // stays open.
            if (title.isEmpty() || description.isEmpty()) {
                Utilities.CustomToast.show(getString(R.string.writeTitleAndMessage), Utilities.CustomToast.WARNING);
                return;
            }
            // Disabled while the request is pending so repeated taps cannot send the same entry
            // twice; both outcomes enable it again.
            submitBtn.setEnabled(false);
            new ComplainSenderJson(this).sendComplain(type, title, description, AppConstants.appId,
                    prefs.getString("app_user_id", ""), prefs.getString("publicKey", ""), new ArrayList<>(),
                    (status, message) -> {
                        submitBtn.setEnabled(true);
                        // The server's message is shown either way; on failure the dialog stays
                        // open with the typed text, so it can be sent again.
                        boolean sent = status.equals("true");
                        Utilities.CustomToast.show(message, sent ? Utilities.CustomToast.SUCCESS : Utilities.CustomToast.WARNING);
                        if (sent) {
                            dialog.dismiss();
                            loadList();
                        }
                    });
        });
        dialog.show();
    }
}
