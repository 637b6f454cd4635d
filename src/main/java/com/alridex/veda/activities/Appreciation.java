/*
 * Lists the user's appreciation entries in a RecyclerView and lets them post a new one from a
 * toolbar menu dialog. getAppreciationList fetches from the server when online and caches the raw
 * response under SharedPreferenceConstants.appreciation; offline, it falls back to that cache. In
 * both cases getFeedbackFromJson fills appreciationList and installs a fresh adapter, and
 * setLayoutVisibility then switches between the list and a placeholder. A submission goes through
 * ComplainSenderJson with the type "feedback", and after the user acknowledges a successful reply
 * the list is fetched again. While the screen is resumed, local broadcasts are shown as dialogs.
 */
package com.alridex.veda.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Constants.SharedPreferenceConstants;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.appreciation.AppreciationRecycleViewAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.AppreciationDataHolder;
import com.alridex.veda.interfaces.JsonResponseHolder;
import com.alridex.veda.json.AppreciationListJson;
import com.alridex.veda.json.ComplainSenderJson;
import com.alridex.veda.model.Complaint;
import com.alridex.veda.model.Reply;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appreciation extends AppCompatActivity {
    /**
     * The adapter is built over this list object; the parser clears and refills it in place
     * instead of replacing it.
     */
    final List<Complaint> appreciationList = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Stays null until the first parse succeeds, which is why onResume checks it before use.
     */
    private AppreciationRecycleViewAdapter appreciationRecycleViewAdapter;
    private RecyclerView rvAppreciation;
    private SharedPreferences prefs;
    private String primaryColor;
    private RelativeLayout no_data_placeholder;
    /**
     * Shows a broadcast's "title" and "message" as a dialog with a dismiss button, unless the
     * activity is already finishing.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Appreciation.this, R.style.CustomAlertDialog_Notification);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_feedback);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Must come before setStatusBarColor and configureToolbar, which parse primaryColor with
        // Color.parseColor and throw if it is not a valid colour string.
        getThemeColor();
        setStatusBarColor();
        initializeViews();
        configureToolbar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String identifier = extras.getString("identifier");
        }
        // Loads the list as soon as the views and toolbar exist, since the parse step sets an
        // adapter on rvAppreciation.
        getAppreciationList();
    }

    @Override
    protected void onResume() {
        // When the user comes back, the rows are redrawn from the current list; before the first
        // load there is no adapter and this step is skipped.
        if (appreciationRecycleViewAdapter != null) {
            appreciationRecycleViewAdapter.notifyDataSetChanged();
        }
        // Registered only for the local action "1000", and removed again in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver((mNotificationReceiver),
                new IntentFilter("1000")
        );
        super.onResume();
    }


    /**
     * Online, it asks the server for the list of the user stored as app_user_id, signed with
     * publicKey, and replaces the screen only when the callback's status is "true". Any other
     * status leaves the views as they are. Offline, it uses the cached response if there is one;
     * with no cache, no view is changed.
     */
    private void getAppreciationList() {
        Utilities util = new Utilities(this);
        if (util.hasInternetConnection()) {
            String app_user_id = prefs.getString("app_user_id", "");
            String publicKey = prefs.getString("publicKey", "");
            new AppreciationListJson().requestAppreciationList(app_user_id, publicKey, new AppreciationDataHolder() {
                @Override
                public void setFeedbackDataHolder(String status, String data) {
                    if (status.equals("true")) {
                        SharedPreferences.Editor editor;
                        editor = prefs.edit();
                        // The raw response is stored before it is parsed, so a later offline
                        // launch can rebuild the same list from the cache.
                        editor.putString(SharedPreferenceConstants.appreciation, data);
                        editor.apply();
                        editor.commit();
                        // The same string carries its own "status" field, which the parser checks
                        // again before reading "message".
                        getFeedbackFromJson(data);
                        setLayoutVisibility();
                    }
                }
            });
        } else if (prefs.contains(SharedPreferenceConstants.appreciation)) {
            // Offline path: the cached response is parsed exactly as a fresh one would be.
            getFeedbackFromJson(prefs.getString(SharedPreferenceConstants.appreciation, ""));
            setLayoutVisibility();
        }
    }

    /**
     * With at least one entry the list is shown. With none, the placeholder is filled with an
     * image and "No Appreciations" texts and the list is hidden.
     */
    private void setLayoutVisibility() {
        if (appreciationList.size() > 0) {
            rvAppreciation.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.GONE);
        } else {
            rvAppreciation.setVisibility(View.GONE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView img = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(this).load(R.mipmap.no_data_found_placeholder).into(img);
            TextView noDataHeader = no_data_placeholder.findViewById(R.id.no_data_header);
            noDataHeader.setText("No Appreciations");
            TextView noDataFooter = no_data_placeholder.findViewById(R.id.no_data_footer);
            noDataFooter.setText("Looks like you dont have anything in your appreciations.");
        }
    }

    /**
     * Expects an object with status and a message array; each entry holds id, feedback_title,
     * feedback_msg, added_date, name, image, section, reply_count and a reply array. Entries are
     * collected in a local list and copied into appreciationList only after the whole loop
     * succeeds. A JSONException anywhere therefore leaves the previous list and adapter untouched.
     * If status is not "true", the local list stays empty, so the shown list is cleared and the
     * placeholder appears.
     */
    private void getFeedbackFromJson(final String feedbackResponse) {
        String id, title, description, date, name, image, section, reply_count, replyAddedDate,
                replyMessage, replyPostedBy;
        Map<Complaint, List<Reply>> complaints = new HashMap<>();
        try {
            final List<Complaint> items = new ArrayList<>();
            JSONObject object = new JSONObject(feedbackResponse);
            if (object.getString("status").equals("true")) {
                JSONArray messageArray = object.getJSONArray("message");
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageObject = messageArray.getJSONObject(i);
                    Complaint item = new Complaint();
                    id = messageObject.getString("id");
                    title = messageObject.getString("feedback_title");
                    description = messageObject.getString("feedback_msg");
                    date = messageObject.getString("added_date");
                    name = messageObject.getString("name");
                    image = messageObject.getString("image");
                    section = messageObject.getString("section");
                    reply_count = messageObject.getString("reply_count");
                    JSONArray replyArray = messageObject.getJSONArray("reply");
                    List<Reply> replies = new ArrayList<>();
                    for (int j = 0; j < replyArray.length(); j++) {
                        JSONObject replyObject = replyArray.getJSONObject(j);
                        Reply reply = new Reply();
                        replyAddedDate = replyObject.getString("added_date");
                        replyPostedBy = replyObject.getString("reply_by");
                        replyMessage = replyObject.getString("reply_message");
                        reply.setReplyAddedDate(replyAddedDate);
                        reply.setReplyBy(replyPostedBy);
                        reply.setReplyMessage(replyMessage);
                        replies.add(reply);
                        complaints.put(item, replies);
                    }
                    if (replyArray.length() == 0) {
                        item.setReplyCount(messageObject.getString("reply_count"));
                        complaints.put(item, replies);
                    }
                    item.setId(id);
                    item.setTitle(title);
                    item.setDescription(description);
                    item.setDate(date);
                    item.setName(name);
                    item.setImage(image);
                    item.setSection(section);
                    item.setReplyCount(reply_count);
                    items.add(item);
                }
            }
            // Clearing and refilling the same list object keeps appreciationList and the adapter
            // pointing at one list.
            appreciationList.clear();
            appreciationList.addAll(items);

            // A new adapter is created on each parse, with the theme colour and the "feedback"
            // type, and replaces the old one on the RecyclerView.
            appreciationRecycleViewAdapter = new AppreciationRecycleViewAdapter(
                    appreciationList,
                    Appreciation.this,
                    primaryColor,
                    "feedback"
            );
            rvAppreciation.setAdapter(appreciationRecycleViewAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getThemeColor() {
        primaryColor = prefs.getString("primaryColor", "");
    }

    private void setStatusBarColor() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }


    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.appreciation));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu that holds the newAppreciation action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_new_appreciation_student, menu);
        return true;
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.appreciationToolbar);
        rvAppreciation = findViewById(R.id.rvAppreciation);
        // Vertical list whose items are spaced evenly by the item decoration.
        rvAppreciation.setLayoutManager(new LinearLayoutManager(this));
        rvAppreciation.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());

        no_data_placeholder = findViewById(R.id.no_data_placeholder);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            // Opens the compose dialog for a new appreciation.
            case R.id.newAppreciation:
                newAppreciationDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }


    /**
     * Builds the compose dialog, tinting its title bar and submit button with the primary colour.
     * Submitting checks the login and the description, shows a progress dialog, sends the entry,
     * and then shows the server's reply in a second dialog.
     */
    private void newAppreciationDialog() {
        AlertDialog.Builder alertDialogBuilderNewAppreciation = new AlertDialog.Builder(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.fragment_new_feedback, null, false);
        alertDialogBuilderNewAppreciation.setView(layoutView);
        TextView tvTitle = layoutView.findViewById(R.id.tvNewAppreciationTitle);
        tvTitle.setBackgroundColor(Color.parseColor(primaryColor));
        tvTitle.setText("Add New Appreciation");
        final Button submitBtn = layoutView.findViewById(R.id.btn_submit);
        submitBtn.getBackground().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        final EditText titleTxt = layoutView.findViewById(R.id.txt_title);
        final EditText descriptionTxt = layoutView.findViewById(R.id.txt_description);
        final AlertDialog alertDialogAppreciation = alertDialogBuilderNewAppreciation.create();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot start a second send. The early-exit
                // branches below enable it again, so the user can correct the input and retry.
                submitBtn.setEnabled(false);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Appreciation.this);
                // The login flag is stored under "loggedIn" followed by the user name. For a
                // userName of "u1", for example, the key is "loggedInu1", and a missing key reads
                // as not logged in.
                if (!prefs.getBoolean("loggedIn" + prefs.getString("userName", ""), false)) {
                    submitBtn.setEnabled(true);
                    setAlertDialog(getResources().getString(R.string.loginToSendComplaint));
                    return;
                }
                String title = titleTxt.getText().toString();
                String description = descriptionTxt.getText().toString();
                // Only the description is checked; an empty title is sent as it is.
                if (description.equals("")) {
                    submitBtn.setEnabled(true);
                    setAlertDialog(getResources().getString(R.string.writeTitleAndMessage));
                } else {
                    String appId = AppConstants.appId;
                    String userId = prefs.getString("app_user_id", "");
                    String publicKey = prefs.getString("publicKey", "");
                    final ProgressDialog progressDialog = new ProgressDialog(Appreciation.this);
                    progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(Appreciation.this, R.drawable.custom_progress_dialog));
                    progressDialog.setMessage(getResources().getString(R.string.sendingFeedback));
                    progressDialog.show();
                    // Sends the title and description as type "feedback" for the current user,
                    // with an empty list as the last list argument.
                    new ComplainSenderJson(Appreciation.this)
                            .sendComplain("feedback", title, description, appId, userId, publicKey, new ArrayList<>(), new JsonResponseHolder() {
                                @Override
                                public void onResponse(String status, String message) {
                                    // The progress dialog is closed before the reply is shown. The
                                    // server's message is rendered as HTML, so markup in it is
                                    // formatted rather than shown as text.
                                    progressDialog.dismiss();
                                    AlertDialog.Builder alertDialogBuilderNewFeedbackResponse = new AlertDialog.Builder(Appreciation.this);
                                    alertDialogBuilderNewFeedbackResponse.setMessage(Html.fromHtml(message));
                                    alertDialogBuilderNewFeedbackResponse.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // On success the list is fetched again and the input
                                            // fields are cleared. Both the compose dialog and the
                                            // reply dialog close whatever the status.
                                            if (status.equals("true")) {
                                                getAppreciationList();
                                                titleTxt.setText("");
                                                descriptionTxt.setText("");
                                            }
                                            alertDialogAppreciation.dismiss();
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    alertDialogBuilderNewFeedbackResponse
                                            .create()
                                            .show();
                                }
                            });
                }
            }
        });
        // Asks for the soft keyboard to be shown as soon as the dialog opens, so the user can
        // start typing.
        alertDialogAppreciation.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialogAppreciation.show();
    }

    /**
     * Shows a plain message with an OK button that only closes the dialog; used for the login and
     * empty-description checks.
     */
    private void setAlertDialog(String stringResponse) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(stringResponse);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }
}
