/*
 * Shows the signed-in user's leave notes in a list and lets them send a new one. On creation it
 * reads the user name and theme color from default shared preferences, colors the status bar and
 * toolbar, then loads notes. Cached JSON under "attendanceNote" plus the user name is parsed
 * first, and when online a server fetch replaces that cache and redraws the list. The options menu
 * opens a bottom form with cause, detail and from/to date spinners. Sending posts the note,
 * fetches the list again and shows the server's reply, while a local broadcast receiver turns
 * title/message broadcasts into alerts whenever the screen is resumed.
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
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AbsentNoteListAdapter;
import com.alridex.veda.adapter.SpinnerAdapter;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.veda.interfaces.JsonResponseHolder;
import com.alridex.veda.json.GetAttendanceNote;
import com.alridex.veda.json.SendAttendanceNote;
import com.alridex.veda.model.AttendanceModel;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsentNote extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Backs the adapter set in getAttendanceNoteFromJson; it is cleared and refilled on each
     * parse, and its size decides what setLayoutVisibility shows.
     */
    private List<AttendanceModel> attendanceModelList = new ArrayList<>();
    private RecyclerView absentNoteList;
    /**
     * Suffix for the per-user preference keys "loggedIn"+userName and "attendanceNote"+userName,
     * so each user name keeps its own login flag and cached notes. It is read once in onCreate and
     * is an empty string when unset.
     */
    private String userName;
    /**
     * no_data_placeholder is looked up inside parentNoDataRL's layout; setLayoutVisibility shows
     * or hides both together, always opposite to the list.
     */
    private RelativeLayout no_data_placeholder,parentNoDataRL;

    /**
     * Color string from preferences, passed to Color.parseColor for the status bar, toolbar,
     * dialog title and send button.
     */
    private String primaryColor;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abscent);

        // Order matters here: preferences must be loaded before getThemeColor, and primaryColor
        // must be set before setStatusBarColor and configureToolbar parse it. Color.parseColor
        // throws IllegalArgumentException on any string it cannot parse.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userName = sharedPreferences.getString("userName","");

        getThemeColor();
        setStatusBarColor();

        initializeViews();
        configureToolbar();
        // The layout manager and item decoration are attached before prepareLeaveNoteRecyclerView,
        // because the cached-notes path sets an adapter straight away.
        absentNoteList.setLayoutManager(new LinearLayoutManager(this));
        absentNoteList.setHasFixedSize(false);
        absentNoteList.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());

        prepareLeaveNoteRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The newAppreciation item in this menu is the one onOptionsItemSelected maps to opening
        // the leave-note form.
        getMenuInflater().inflate(R.menu.menu_new_appreciation_student, menu);
        return true;
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar. The HSV values returned by generateDarkColor are turned back into an ARGB
        // color by HSVToColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(
                    Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.absentToolbar);
        absentNoteList = findViewById(R.id.absent_note_list);
        no_data_placeholder = findViewById(R.id.no_data_placeholder);
        parentNoDataRL = findViewById(R.id.parentNoDataRL);
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null; the up arrow, toolbar color and title are applied
        // only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            toolbar.setBackgroundColor(Color.parseColor(primaryColor));

            setTitle(getResources().getString(R.string.leaveNote));
        }
    }


    /**
     * Shows each broadcast's "title" and "message" extras in an alert whose button only closes it.
     * The isFinishing check stops a dialog from being shown on an activity that is already
     * closing, which Android does not allow.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AbsentNote.this, R.style.CustomAlertDialog_Notification);
                alert.setTitle(intent.getStringExtra("title"));
                alert.setMessage(intent.getStringExtra("message"));
                alert.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.create().show();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally removed the receiver already; LocalBroadcastManager ignores a
        // receiver it does not hold, so this second call is harmless.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // Only broadcasts sent with the action string "1000" reach the receiver; other actions are
        // filtered out.
        LocalBroadcastManager.getInstance(this).registerReceiver((mNotificationReceiver),
                new IntentFilter("1000")
        );
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Also unregistered here, so broadcasts only arrive between onResume and the next onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    private void getThemeColor() {
        primaryColor = sharedPreferences.getString("primaryColor", "");
    }

    private void prepareLeaveNoteRecyclerView() {
        final String app_user_id = sharedPreferences.getString("app_user_id", "");
        final String publicKey = sharedPreferences.getString("publicKey","");

        // Without the per-user logged-in flag only a warning toast appears; no cache is read, no
        // request is made, and the list and placeholder keep their layout defaults.
        if (!(sharedPreferences.getBoolean("loggedIn" + userName,false))) {
            Utilities.CustomToast.show(getResources().getString(R.string.loginFirst), Utilities.CustomToast.WARNING);
            return;
        }

        // Show cached notes first, then refresh from the server when online
        if (sharedPreferences.contains("attendanceNote" + userName)) {
            getAttendanceNoteFromJson();
            setLayoutVisibility();
        }

        // With no connection only the cached copy, if present, is shown and no progress dialog
        // appears.
        if (new Utilities(getApplicationContext()).hasInternetConnection()) {
            final ProgressDialog progressDialog = new ProgressDialog(AbsentNote.this);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress));
            progressDialog.setMessage(getResources().getString(R.string.gettingLeaveNotes));
            progressDialog.show();

            GetAttendanceNote getAttendanceNote = new GetAttendanceNote();
            // The callback stores the raw JSON text under the per-user key before parsing, so the
            // next visit can show it offline. Any status other than "true" leaves both cache and
            // list unchanged, and the progress dialog is dismissed either way.
            getAttendanceNote.getAttendanceNoteFromServer(app_user_id, publicKey, new JsonResponseHolder() {
                @Override
                public void onResponse(String responseStatus, String responseMessage) {
                    if (responseStatus.equals("true")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("attendanceNote" + userName, responseMessage);
                        editor.apply();
                        getAttendanceNoteFromJson();
                        setLayoutVisibility();
                    }

                    progressDialog.dismiss();
                }
            });
        }

    }

    /**
     * Rebuilds attendanceModelList from the cached JSON array text. Each element must carry the
     * six string keys read below. Text that does not parse as a JSON array, or an element missing
     * a key, throws JSONException, which is caught and printed; entries parsed before the failure
     * stay in the list.
     */
    private void getAttendanceNoteFromJson() {
        String responseMessage = sharedPreferences.getString("attendanceNote" + userName, "");
        // Cleared first so a refresh replaces rather than appends: a cache of 3 notes followed by
        // a server reply of 2 leaves 2 entries, not 5.
        attendanceModelList.clear();
        try {
            JSONArray jsonArray = new JSONArray(responseMessage);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AttendanceModel attendanceModel = new AttendanceModel();
                attendanceModel.setId(jsonObject.getString("id"));
                attendanceModel.setCause(jsonObject.getString("cause"));
                attendanceModel.setDetail(jsonObject.getString("detail"));
                attendanceModel.setAddedDate(jsonObject.getString("added_date"));
                attendanceModel.setAbsentFrom(jsonObject.getString("absent_from"));
                attendanceModel.setAbsentTo(jsonObject.getString("absent_to"));

                attendanceModelList.add(attendanceModel);
                absentNoteList.setAdapter(new AbsentNoteListAdapter(this, attendanceModelList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the leave-note form. Each spinner gets its own adapter filled with a "Date"
     * entry followed by the 32 dates from prepareSpinnerView. The window is stretched to full
     * width, pinned to the bottom of the screen and shown without dimming the activity behind it.
     */
    private void prepareDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AbsentNote.this);
        View alertView = View.inflate(AbsentNote.this, R.layout.absent_note_detail_dialog, null);

        alertDialogBuilder.setView(alertView);
        TextView title = alertView.findViewById(R.id.title);

        final EditText cause = alertView.findViewById(R.id.cause);
        final EditText details = alertView.findViewById(R.id.details);
        final Spinner fromDate = alertView.findViewById(R.id.from_date);
        final Spinner toDate = alertView.findViewById(R.id.to_date);

        Button send = alertView.findViewById(R.id.send);

        title.setBackgroundColor(Color.parseColor(primaryColor));
        send.setBackgroundColor(Color.parseColor(primaryColor));

        ArrayAdapter<String> fromDateAdapter = (new SpinnerAdapter(AbsentNote.this)).spinnerAdapter();
        fromDate.setTag(getResources().getString(R.string.from1));

        List<String> dateList = prepareSpinnerView();
        fromDateAdapter.add("Date");

        for(int i = 0; i < dateList.size(); i++) {
            fromDateAdapter.add(dateList.get(i));
        }

        fromDate.setAdapter(fromDateAdapter);

        ArrayAdapter<String> toDateAdapter = (new SpinnerAdapter(AbsentNote.this)).spinnerAdapter();
        toDate.setTag(getResources().getString(R.string.to1));

        List<String> dateList2 = prepareSpinnerView();
        toDateAdapter.add("Date");

        for (int i = 0; i < dateList2.size(); i++) {
            toDateAdapter.add(dateList2.get(i));
        }

        toDate.setAdapter(toDateAdapter);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The window edits go through the created dialog: the attributes are read, changed and
        // written back with setAttributes, so the gravity and flag changes take effect.
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        wlp.gravity = Gravity.BOTTOM;
        // The &= ~ mask clears only the dim-behind bit and keeps every other window flag as it
        // was.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(wlp);

        alertDialog.show();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AbsentNote.this);
                // The login flag is checked again at send time, from preferences read afresh.
                // Without the flag the user only sees a message, nothing is sent, and the form
                // stays open.
                if (!(sharedPreferences.getBoolean("loggedIn"+userName,false))) {
                    AlertDialog.Builder alertD = new AlertDialog.Builder(AbsentNote.this);
                    alertD.setMessage(getResources().getString(R.string.loginToSend));
                    alertD.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertD.create().show();
                    return;
                }
                final String cause1 = cause.getText().toString();
                final String detail1 = details.getText().toString();

                // All four inputs must be filled: cause and detail non-empty, and neither
                // spinner's selected text equal to R.string.selectDate. Any other case falls to
                // the writeAllDetails alert and the form stays open.
                if (!detail1.equals("") && !cause1.equals("") && !(fromDate.getSelectedItem().toString().equals(getResources().getString(R.string.selectDate))) && !(toDate.getSelectedItem().toString().equals(getResources().getString(R.string.selectDate)))) {

                    final String app_user_id = sharedPreferences.getString("app_user_id", "");
                    final String publicKey = sharedPreferences.getString("publicKey","");

                    final ProgressDialog progressDialog = new ProgressDialog(AbsentNote.this);
                    progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(AbsentNote.this, R.drawable.custom_progress));
                    progressDialog.setMessage(getResources().getString(R.string.sendingLeaveNote));
                    progressDialog.show();

                    SendAttendanceNote sendAttendanceNote = new SendAttendanceNote();
                    // Both selected labels, in the "Mon, Mar 3, " plus year form built by
                    // prepareSpinnerView, pass through convertAbsentNoteDate before they are sent
                    // with the user id, cause, detail and public key.
                    sendAttendanceNote.getAttendanceNote(app_user_id, cause1, detail1, new Utilities(AbsentNote.this).convertAbsentNoteDate(fromDate.getSelectedItem().toString()), new Utilities(AbsentNote.this).convertAbsentNoteDate(toDate.getSelectedItem().toString()), publicKey, new JsonResponseHolder() {
                        @Override
                        public void onResponse(final String responseStatus, final String responseMessage) {

                            // Once the send request answers, whatever its status, the notes are
                            // fetched again. A "true" answer is cached, parsed into
                            // attendanceModelList and shown, as when the screen loads.
                            GetAttendanceNote getAttendanceNote = new GetAttendanceNote();
                            getAttendanceNote.getAttendanceNoteFromServer(app_user_id, publicKey, new JsonResponseHolder() {
                                @Override
                                public void onResponse(String responseStatus, String responseMessage) {
                                    // refreshedList is separate from attendanceModelList. The
                                    // adapter set in the loop below shows refreshedList, while
                                    // getAttendanceNoteFromJson has just refilled
                                    // attendanceModelList from the same JSON, and that is the list
                                    // setLayoutVisibility checks.
                                    List<AttendanceModel> refreshedList = new ArrayList<>();
                                    if (responseStatus.equals("true")) {
                                        sharedPreferences.edit().putString("attendanceNote" + userName, responseMessage).apply();
                                        getAttendanceNoteFromJson();
                                        setLayoutVisibility();
                                        try {
                                            JSONArray jsonArray = new JSONArray(responseMessage);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                AttendanceModel attendanceModel = new AttendanceModel();
                                                attendanceModel.setId(jsonObject.getString("id"));
                                                attendanceModel.setCause(jsonObject.getString("cause"));
                                                attendanceModel.setDetail(jsonObject.getString("detail"));
                                                attendanceModel.setAddedDate(jsonObject.getString("added_date"));
                                                attendanceModel.setAbsentFrom(jsonObject.getString("absent_from"));
                                                attendanceModel.setAbsentTo(jsonObject.getString("absent_to"));

                                                refreshedList.add(attendanceModel);
                                                absentNoteList.setAdapter(new AbsentNoteListAdapter(AbsentNote.this, refreshedList));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // The progress dialog closes and the server's message appears,
                            // rendered as HTML, as soon as the send call answers; the refetch
                            // above does not hold this up. OK closes both this message and the
                            // form behind it.
                            progressDialog.dismiss();
                            AlertDialog.Builder alertD = new AlertDialog.Builder(AbsentNote.this);
                            alertD.setMessage(ParseHtml.fromHtml(responseMessage));
                            alertD.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    alertDialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            alertD.create().show();
                        }
                    });
                } else {
                    // Shown over the form, which stays open with the user's input, so the missing
                    // fields can be completed and sent again.
                    setAlert(getResources().getString(R.string.writeAllDetails));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // android.R.id.home is the up arrow enabled in configureToolbar, and it just finishes the
        // activity. The super call still runs for every item, and its result is what the menu
        // framework receives.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.newAppreciation) {
            prepareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the date choices: today plus the 31 days after it (i runs from 0 to 30), 32 entries
     * in all. Calendar.add moves across month and year ends. "mon" holds the zero-based month.
     * For example, DAY_OF_WEEK 2, MONTH 2 and DATE 3 give "Mon, Mar 3, " followed by the year.
     */
    private ArrayList<String> prepareSpinnerView(){
        ArrayList<String> dateList = new ArrayList<>();
        final Calendar calendar=Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String dayOfMonth = String.valueOf(calendar.get(Calendar.DATE));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        String mon = String.valueOf(calendar.get(Calendar.MONTH));

        String date1 = returnDay(day) + ", " + returnMonth(mon) + " " + dayOfMonth + ", " + year;
        dateList.add(date1);

        for(int i = 0; i <= 30; i++){
            calendar.add(Calendar.DATE,1);
            String year1 = String.valueOf(calendar.get(Calendar.YEAR));
            String dayOfMonth1 = String.valueOf(calendar.get(Calendar.DATE));
            String day1 = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            String mon1 = String.valueOf(calendar.get(Calendar.MONTH));

            String date2 = returnDay(day1) + ", " + returnMonth(mon1) + " " + dayOfMonth1 + ", " + year1;
            dateList.add(date2);
        }

        return dateList;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where "1" is Sunday and "7" is Saturday, to three-letter
     * names; any other string comes back unchanged.
     */
    private String returnDay(String day){
        switch(day){
            case "1":
                day = "Sun";
                break;
            case "2":
                day = "Mon";
                break;
            case "3":
                day = "Tue";
                break;
            case "4":
                day = "Wed";
                break;
            case "5":
                day = "Thu";
                break;
            case "6":
                day = "Fri";
                break;
            case "7":
                day = "Sat";
                break;
        }
        return day;
    }

    /**
     * Maps zero-based Calendar.MONTH values "0" to "11" to English abbreviations, so "2" becomes
     * "Mar"; any other string comes back unchanged.
     */
    private String returnMonth(String mon){
        switch(mon){
            case "0":
                mon = "Jan";
                break;
            case "1":
                mon = "Feb";
                break;
            case "2":
                mon = "Mar";
                break;
            case "3":
                mon = "Apr";
                break;
            case "4":
                mon = "May";
                break;
            case "5":
                mon = "Jun";
                break;
            case "6":
                mon = "Jul";
                break;
            case "7":
                mon = "Aug";
                break;
            case "8":
                mon = "Sep";
                break;
            case "9":
                mon = "Oct";
                break;
            case "10":
                mon = "Nov";
                break;
            case "11":
                mon = "Dec";
                break;
        }
        return mon;
    }

    /**
     * Shows the list when attendanceModelList has at least one entry. Otherwise it hides the list
     * and fills the placeholder with an image loaded by Glide plus fixed header and footer text.
     * Callers run it right after getAttendanceNoteFromJson, so the size reflects the latest parse.
     */
    private void setLayoutVisibility() {
        if (attendanceModelList.size() > 0) {
            absentNoteList.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.GONE);
            parentNoDataRL.setVisibility(View.GONE);
        } else {
            absentNoteList.setVisibility(View.GONE);
            parentNoDataRL.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.VISIBLE);

            ImageView imageView = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(this)
                    .load(R.mipmap.no_notes_placeholder)
                    .into(imageView);

            TextView title = no_data_placeholder
                    .findViewById(R.id.no_data_header);
            title.setText("No Leave Notes");

            TextView footer = no_data_placeholder
                    .findViewById(R.id.no_data_footer);
            footer.setText("Looks like you dont have anything in your leave notes.");
        }
    }

    /**
     * Shows a one-button alert whose message goes through ParseHtml.fromHtml. OK closes only this
     * alert, leaving any form under it open.
     */
    private void setAlert(String alert) {
        AlertDialog.Builder alertD = new AlertDialog.Builder(AbsentNote.this);
        alertD.setMessage(ParseHtml.fromHtml(alert));
        alertD.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alertD.create().show();
    }
}
