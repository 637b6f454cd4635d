/*
 * Shows the online classes that are running now and reloads them on every resume, on
 * pull-to-refresh and on the refresh button, all through getOnlineClasses. That method checks the
 * connection, shows a progress dialog and asks OnlineClassRequest for the classes. Its listener
 * then either hands a non-empty list to RVOnlineClassAdapter or swaps the list for a placeholder
 * view. The toolbar and status bar are tinted from the primaryColor preference read in onCreate,
 * so setStatusBarColor and initializeToolbar must run after that read.
 */
package com.alridex.veda.online_classs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.xavier_godawari.R;

import java.util.List;

public class OnlineClassActivity extends AppCompatActivity implements View.OnClickListener {

  private RVOnlineClassAdapter rvOnlineClassAdapter;
  private RecyclerView rvOnlineClasses;
  private TextView tvMessage;
  /**
   * Together these form the empty and error view: both are shown when there are no rows or the
   * load fails, and both are hidden when rows arrive.
   */
  private RelativeLayout no_data_placeholder, relativeParentRL;
  private ProgressDialog progressDialog;
  private TextView refreshButton;
  private SwipeRefreshLayout srlPullToRefresh;
  /**
   * Hex color string from default preferences, read once in onCreate; it must be a form
   * Color.parseColor accepts, such as #RRGGBB.
   */
  private String primaryColor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_online_class);

    rvOnlineClasses = findViewById(R.id.rvOnlineClasses);
    tvMessage = findViewById(R.id.tvMessage);
    no_data_placeholder = findViewById(R.id.no_data_placeholder);
    relativeParentRL = findViewById(R.id.relativeParentRL);
    refreshButton = findViewById(R.id.refreshButton);
    refreshButton.setOnClickListener(this);
    tvMessage.setText("No active online class");

    progressDialog = new ProgressDialog(this);
    // The adapter starts with no list, so its getItemCount returns 0 until the first successful
    // load calls addData.
    rvOnlineClassAdapter = new RVOnlineClassAdapter(this);
    rvOnlineClasses.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
    rvOnlineClasses.setAdapter(rvOnlineClassAdapter);
    progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress));
    // Falls back to black when no color is stored; both calls below parse this value, so it must
    // be read before them.
    primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "#000000");
    setStatusBarColor();
    initializeToolbar();

    srlPullToRefresh = findViewById(R.id.srlPullToRefresh);

    // Pull-to-refresh and onResume share the same load path. Every outcome turns the swipe spinner
    // off.
    srlPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getOnlineClasses();
      }
    });

  }

  /**
   * Runs after onCreate on first start and again whenever the screen returns to the front, for
   * example after leaving a meeting, so the list is reloaded each time.
   */
  @Override
  protected void onResume() {
    super.onResume();
    getOnlineClasses();
  }

  private void getOnlineClasses() {

    // Without a connection the toast is shown and the swipe spinner stops; the progress dialog is
    // not changed on this path.
    if (new Utilities(this).hasInternetConnection()) {

      // The same dialog is reused for every load; each outcome in the listener dismisses it.
      progressDialog.setMessage("Getting online classes");
      progressDialog.show();

      new OnlineClassRequest().getOnlineClasses(new OnlineClassRequest.OnlineClassRequestListener() {
        @Override
        public void onSuccess(List<OnlineClassRequestModel> onlineClassRequestModels) {

          progressDialog.dismiss();
          // Only a pull gesture turns the spinner on, so it is stopped only when it is running.
          if (srlPullToRefresh.isRefreshing()) {
            srlPullToRefresh.setRefreshing(false);
          }

          if (!onlineClassRequestModels.isEmpty()) {
            relativeParentRL.setVisibility(View.GONE);
            no_data_placeholder.setVisibility(View.GONE);
            rvOnlineClasses.setVisibility(View.VISIBLE);
            // addData replaces the whole list instead of appending, so repeated loads do not
            // duplicate rows.
            rvOnlineClassAdapter.addData(onlineClassRequestModels);

          } else {
            // A successful but empty reply hides the list and fills the placeholder with the
            // no-online-class image and texts.
            rvOnlineClasses.setVisibility(View.GONE);
            relativeParentRL.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            ImageView no_data_holder_iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(OnlineClassActivity.this).load(R.mipmap.no_online_class).into(no_data_holder_iv);
            TextView no_data_header = no_data_placeholder.findViewById(R.id.no_data_header);
            no_data_header.setText("No Online Class");
            TextView no_data_footer = no_data_placeholder.findViewById(R.id.no_data_footer);
            no_data_footer.setText("No classes are running right now.");
          }

        }

        @Override
        public void onFailure(String message) {

          // Any exception from these view updates or the toast is caught and printed, so a failed
          // load does not crash the screen.
          try {

            progressDialog.dismiss();
            srlPullToRefresh.setRefreshing(false);
            relativeParentRL.setVisibility(View.VISIBLE);
            no_data_placeholder.setVisibility(View.VISIBLE);
            rvOnlineClasses.setVisibility(View.GONE);
            ImageView no_data_holder_iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
            Glide.with(OnlineClassActivity.this).load(R.mipmap.no_online_class).into(no_data_holder_iv);
            TextView no_data_header = no_data_placeholder.findViewById(R.id.no_data_header);
            no_data_header.setText("No Online Class");
            TextView no_data_footer = no_data_placeholder.findViewById(R.id.no_data_footer);
            no_data_footer.setText("No classes are running right now.");

            // The message is whatever OnlineClassRequest passed on: the server's message text,
            // "Parse error", or one of its server or network error labels.
            Utilities.CustomToast.show(message, Utilities.CustomToast.WARNING);

          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      });


    } else {
      Utilities.CustomToast.noInternetConnectionToast();
      srlPullToRefresh.setRefreshing(false);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the toolbar Up button is handled; it closes the screen and the call still falls through
    // to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void setStatusBarColor() {
    Window window = this.getWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The status bar gets the HSV values that ColorGenerator's generateDarkColor builds from
      // primaryColor, turned back into a color; the setter exists only from Lollipop on.
      window.setStatusBarColor(Color.HSVToColor(new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
    }
  }

  private void initializeToolbar() {
    Toolbar toolbar = findViewById(R.id.toolBar);
    setSupportActionBar(toolbar);
    // Title, colors and the Up button are applied only once the toolbar is the action bar.
    if (getSupportActionBar() != null) {
      setTitle(getResources().getString(R.string.online_class));
      toolbar.setTitleTextColor(getResources().getColor(R.color.white));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      toolbar.setBackgroundColor(Color.parseColor(primaryColor));
    }
  }

  /**
   * Shows an alert with the title and message extras of the received intent; the dismiss button
   * only closes it. Nothing is shown while the activity is finishing, so no dialog opens on a
   * closing window.
   */
  private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {


      if (!isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlineClassActivity.this, R.style.CustomAlertDialog_Notification);
        builder.setTitle(intent.getStringExtra("title"));
        builder.setMessage(intent.getStringExtra("message"));

        builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });

        builder.create().show();
      }
    }

  };

  @Override
  public void onClick(View v) {

    // The refresh button runs the same load as resume and pull-to-refresh.
    if (v.getId() == R.id.refreshButton) {
      getOnlineClasses();
    }

  }
}
