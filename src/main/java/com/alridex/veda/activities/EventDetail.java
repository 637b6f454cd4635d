/*
 * Shows one event whose details arrive as intent extras, formats its start and end with Utilities,
 * renders the HTML title and description, and loads the image with Glide. Tapping the button
 * schedules an alarm broadcast at the event's start time, provided it lies more than fifteen
 * seconds ahead, and reports the outcome in a dialog; tapping the image opens it in
 * FullImage_Single. While the activity is resumed, a local broadcast receiver for the action
 * "1000" turns each message into a dialog.
 */
package com.alridex.veda.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.helper.ParseHtml;
import com.alridex.xavier_godawari.R;

import java.util.Calendar;

public class EventDetail extends AppCompatActivity implements View.OnClickListener {

    // create all global variables
    private ImageView eventIV;

    private TextView eventNameTV, eventDescriptionTV, eventDetailTimeTV, eventDetailDateTV,
            eventVenueTV, eventContactTv;

    private Toolbar toolbar;

    private Button addAsReminder;

    private String primaryColor;

    /**
     * Title, description, venue and contact are overwritten in onCreate from the extras; those
     * read without a default become null when the extra is missing.
     */
    private String eventStartTime = "", eventTitle = "", eventImagePath, eventContact = "",
            eventVenue = "", eventDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        setStatusBarColor();
        initializeView();
        configureToolbar();
        // Runs after initializeView because it needs the button; the layout's button background
        // must be a GradientDrawable, or the cast inside throws.
        configureButton(addAsReminder);
        Bundle bundle = getIntent().getExtras();
        eventTitle = bundle.getString("eventTitle", "");
        eventDesc = bundle.getString("eventDesc");
        eventVenue = bundle.getString("eventVenue");
        eventContact = bundle.getString("eventContact");
        // Replaces the generic title that configureToolbar set just before, so the toolbar shows
        // the event's own title.
        setTitle(eventTitle);
        setEventData(bundle);
        initializeListeners();
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int primaryColorValue = Color.parseColor(primaryColor);
            float[] darkerColor = new ColorGenerator(primaryColorValue).generateDarkColor();
            window.setStatusBarColor(Color.HSVToColor(darkerColor));
        }
    }

    private void setEventData(Bundle bundle) {
        eventImagePath = bundle.getString("eventImage");
        String startDate = bundle.getString("eventStartDate"),
                endDate = bundle.getString("eventEndDate");
        // The raw start string is kept so setReminder can convert it to milliseconds later.
        eventStartTime = startDate;
        String startTimeString = new Utilities(getApplicationContext()).getTime
                (startDate);

        String endTimeString = new Utilities(getApplicationContext()).getTime
                (endDate);

        eventDetailTimeTV.setText(startTimeString + " - " + endTimeString);
        eventVenueTV.setText(eventVenue);
        eventContactTv.setText(eventContact);

        String startDateString = new Utilities(getApplicationContext()).getDayAndMonth
                (startDate);
        String endDateString = new Utilities(getApplicationContext()).getDayAndMonth
                (endDate);
        // When start and end format to the same day text, it is shown once; otherwise both are
        // joined, so an event spanning two days shows "start - end".
        if (!startDateString.equals(endDateString)) {
            eventDetailDateTV.setText(startDateString.concat(" - " + endDateString));
        } else {
            eventDetailDateTV.setText(startDateString);
        }
        // Title and description go through ParseHtml so markup in them renders instead of showing
        // as tags.
        eventNameTV.setText(ParseHtml.fromHtml(eventTitle));
        eventDescriptionTV.setText(ParseHtml.fromHtml(eventDesc));
        Glide.with(getApplicationContext()).load(eventImagePath).into(eventIV);
    }

    private void initializeListeners() {
        addAsReminder.setOnClickListener(this);
        eventIV.setOnClickListener(this);
    }

    /**
     * Shows each received message as a dialog built from the intent's title and message extras;
     * the isFinishing check keeps a dialog from opening on an activity that is closing. The empty
     * button handler still closes the dialog, as AlertDialog buttons do by default.
     */
    protected BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!EventDetail.this.isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(EventDetail.this);
                alert.setTitle(intent.getStringExtra("title"));
                alert.setMessage(intent.getStringExtra("message"));
                alert.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.create().show();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Also unregistered here; LocalBroadcastManager ignores removal of a receiver that is not
        // registered, so this second call after onPause has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
    }

    @Override
    protected void onResume() {
        // The filter action "1000" must equal the action of the local broadcasts meant for this
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver((mNotificationReceiver),
                new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Listening covers onResume to onPause; after a pause the receiver returns at the next
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        super.onPause();
    }

    private void configureButton(View view) {
        if (view instanceof Button) {
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
            gradientDrawable.setColor(Color.parseColor(primaryColor));
        }
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.eventDetails));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // initialize views
    public void initializeView() {
        eventIV = findViewById(R.id.eventDetailImage);
        eventNameTV = findViewById(R.id.eventDetailTitleTV);
        eventDescriptionTV = findViewById(R.id.eventDetailDescTV);
        toolbar = findViewById(R.id.toolbar);
        addAsReminder = findViewById(R.id.addToCalendarBtn);
        eventDetailTimeTV = findViewById(R.id.eventDetailTimeTV);
        eventDetailDateTV = findViewById(R.id.eventDetailDateTV);
        eventVenueTV = findViewById(R.id.eventVenueTV);
        eventContactTv = findViewById(R.id.eventContactTv);
    }

    private void setReminder() {
        // A reminder is accepted only if the event starts more than 15 seconds from now: with now
        // at 10:00:00, a start of 10:00:10 is refused with the cannotAddEvent message, while
        // 10:01:00 is scheduled.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        long inFifteenSeconds = calendar.getTimeInMillis();

        long startMillisecond = new Utilities(getApplicationContext()).getMillisecond
                (eventStartTime);

        if (startMillisecond > inFifteenSeconds) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The alarm fires an implicit broadcast with the DEFAULT category, carrying the
            // event's title and description as extras.
            Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
            notificationIntent.addCategory("android.intent.category.DEFAULT");
            notificationIntent.putExtra("title", eventTitle);
            notificationIntent.putExtra("description", eventDesc);
            // The request code is the current time truncated to int, so reminders set at different
            // moments get separate PendingIntents instead of replacing one another;
            // FLAG_UPDATE_CURRENT refreshes extras only if a code repeats.
            PendingIntent broadcast = PendingIntent.getBroadcast(this, (int) System
                    .currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From API 19, set() may be deferred, so setExact is used above KitKat to fire at the
            // start time; KitKat itself and older use set. Both paths show the same confirmation.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, startMillisecond, broadcast);
                setAlert(getResources().getString(R.string.remainderAdded));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, startMillisecond, broadcast);
                setAlert(getResources().getString(R.string.remainderAdded));
            }
        } else {
            setAlert(getResources().getString(R.string.cannotAddEvent));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the two views registered in initializeListeners.
        switch (v.getId()) {
            case R.id.addToCalendarBtn:
                setReminder();
                break;
            case R.id.eventDetailImage:
                Intent intent = new Intent(this, FullImage_Single.class);
                Bundle bundle = new Bundle();
                // FullImage_Single receives the image URL, the event title as caption, and
                // isDownload false.
                bundle.putString("imageURL", eventImagePath);
                bundle.putSerializable("imageCaption", eventTitle);
                bundle.putBoolean("isDownload", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void setAlert(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Messages are parsed as HTML, so resource strings may carry markup; OK just dismisses the
        // dialog.
        alert.setMessage(ParseHtml.fromHtml(message));
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }
}
