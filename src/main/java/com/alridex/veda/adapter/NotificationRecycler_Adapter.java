/*
 * Shows a list of Notification items as cards and opens a dialog with the full notification when a
 * card is tapped. The first newNotificationCount rows get a border in the primaryColor preference
 * and the rest get a white border; the same color tints the dialog's title bar, date, icon and
 * Done button. In the dialog, tapping the image opens FullImage for a picture or ViewPDF for a
 * path containing ".pdf". addData swaps the whole list and redraws, while newNotificationCount
 * only stores a count that takes effect on the next bind.
 */
package com.alridex.veda.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.activities.FullImage;
import com.alridex.veda.activities.ViewPDF;
import com.alridex.veda.model.Notification;
import com.alridex.veda.viewHolder.NotificationListViewHolder;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotificationRecycler_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context mContext;
  private List<Notification> notificationList = new ArrayList<>();
  /**
   * Hex color string read once from default shared preferences under "primaryColor". It stays null
   * if the adapter is built with a null context, and it is passed to Color.parseColor both in
   * binding and in the dialog.
   */
  private String primaryColor;
  /**
   * Number of leading rows treated as new: with 3, positions 0, 1 and 2 get the colored border and
   * position 3 onward gets white.
   */
  private int newNotificationCount = 0;

  public NotificationRecycler_Adapter(Context context, List<Notification> notificationList) {
    this.mContext = context;
    this.notificationList = notificationList;

    if (context != null) {
      primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
    }
  }

  /**
   * Only stores the value and calls no notify, so rows already on screen keep their border until
   * they are rebound.
   */
  public void newNotificationCount(int newNotificationCount) {
    this.newNotificationCount = newNotificationCount;
  }

  public void addData(List<Notification> notificationList) {
    // The new list is held by reference, and notifyDataSetChanged rebinds every visible row.
    this.notificationList = notificationList;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list, parent, false);
    return new NotificationListViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    NotificationListViewHolder notificationListHolder = (NotificationListViewHolder) holder;
    // The row background must be a GradientDrawable, since it is cast to one to set a 3px stroke.
    // Both branches set the stroke, so a recycled holder never keeps the previous row's color.
    if (position < newNotificationCount) {
      ((GradientDrawable) notificationListHolder.getNotificationBackground().getBackground()).setStroke(3, Color.parseColor(primaryColor));
    } else {
      ((GradientDrawable) notificationListHolder.getNotificationBackground().getBackground()).setStroke(3, Color.WHITE);
    }

    final Notification notification = notificationList.get(position);
    notificationListHolder.getNotificationTitleTV().setText(notification.getHeader());
    notificationListHolder.getNotificationDetailTV().setText(notification.getMessage());
    notificationListHolder.getNotificationYear().setText(new Utilities(mContext).getYear(notification.getDate()));
    notificationListHolder.getNotificationDateTV().setText(new Utilities(mContext).getDayAndMonth2(notification.getDate()));
    notificationListHolder.getTvTeacherName().setText("Sent by: " + notification.getTeacher_name());

    // A canAttend value of exactly "1" tints the parent-availability icon red; any other value
    // tints it white.
    if (notification.getCanAttend().equals("1")) {
      notificationListHolder.getParentsAvailability().setColorFilter(Color.RED);
    } else {
      notificationListHolder.getParentsAvailability().setColorFilter(Color.WHITE);
    }

    String imagePath = notification.getImageThumbPath();
    // A thumbnail path containing ".pdf" shows a fixed PDF icon. Otherwise a non-empty path is
    // loaded as a picture and an empty one hides the image area. With an image the detail text
    // gets three lines, without one it gets two.
    if (!imagePath.contains(".pdf")) {
      if (!imagePath.equals("")) {
        notificationListHolder.getNotificationDetailTV().setMaxLines(3);
        notificationListHolder.getImageLayout().setVisibility(View.VISIBLE);
        notificationListHolder.getNotificationImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(imagePath).into(notificationListHolder.getNotificationImageView());
      } else {
        notificationListHolder.getNotificationDetailTV().setMaxLines(2);
        notificationListHolder.getImageLayout().setVisibility(View.GONE);
      }
    } else {
      notificationListHolder.getImageLayout().setVisibility(View.VISIBLE);
      notificationListHolder.getNotificationImageView().setImageResource(R.drawable.ic_pdf);
      // CENTER_INSIDE keeps the whole icon visible, while pictures use CENTER_CROP to fill the
      // frame.
      notificationListHolder.getNotificationImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    // The dialog gets the full image path rather than the thumbnail. It also gets a full date from
    // Utilities.getDate instead of the split year and day-month shown on the card.
    notificationListHolder.getNotificationBackground().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        configureNotificationDetail(notification.getHeader(), notification.getMessage(),
            new Utilities(mContext).getDate(notification.getDate()), notification.getCanAttend(),
            notification.getImagePath(), notification.getTeacher_name());
      }
    });
  }

  @Override
  public int getItemCount() {
    return notificationList.size();
  }

  /**
   * Builds and shows a modal dialog with the notification's full text, date, sender, attendance
   * requirement and image, using primaryColor for its accents.
   */
  private void configureNotificationDetail(final String title, String detail, String date,
                                           String canAttend, final String imagePath, String teacher_name) {
    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = layoutInflater.inflate(R.layout.notification_detail, null);

    final Dialog notificationDialog = new Dialog(mContext, androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert);

    TextView notificationTitleTV = view.findViewById(R.id.notificationTitle);
    TextView notificationDetailTV = view.findViewById(R.id.notificationDetail);
    TextView notificationDateTV = view.findViewById(R.id.dateTV);
    TextView notificationBySendTV = view.findViewById(R.id.tvSentBy);
    Button doneBtn = view.findViewById(R.id.doneBtn);
    ImageView icon_notification = view.findViewById(R.id.notificationIcon);
    final ImageView notificationImageView = view.findViewById(R.id.notificationImageView);
    View titleView = view.findViewById(R.id.title_view);
    TextView parentAvailability = view.findViewById(R.id.parentAvaTV);
    LinearLayout parentsRequirement = view.findViewById(R.id.parentsRequirement);

    final LinearLayout detailContainer = view.findViewById(R.id.detailContainer);
    final ScrollView scrollView = view.findViewById(R.id.scrollView);

    // Cap the detail scroll area at 700px
    detailContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Runs on every layout pass of the container. A height of 900 is cut to 700 and a relayout
        // is requested; after that the check no longer passes and the listener changes nothing.
        if (scrollView.getHeight() > 700) {
          scrollView.getLayoutParams().height = 700;
          scrollView.requestLayout();
        }
      }
    });

    notificationDialog.setContentView(view);

    notificationTitleTV.setText(title);
    notificationDetailTV.setText(detail);
    notificationDateTV.setText(date);
    notificationDateTV.setTextColor(Color.parseColor(primaryColor));
    String availability = mContext.getResources().getString(R.string.parentsPresence) + ": ";
    notificationBySendTV.setText("Sent by: " + teacher_name);

    parentAvailability.setText(availability);
    customizeButton(doneBtn);
    icon_notification.setImageResource(R.mipmap.ic_calendar_day);
    titleView.setBackgroundColor(Color.parseColor(primaryColor));
    icon_notification.setColorFilter(Color.parseColor(primaryColor));

    // Only a value other than "1" hides the parents-requirement section; this code never sets it
    // visible.
    if (!canAttend.equals("1")) {
      parentsRequirement.setVisibility(View.GONE);
    }

    if (!imagePath.contains(".pdf")) {
      if (!imagePath.equals("")) {
        notificationImageView.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(imagePath).into(notificationImageView);
      } else {
        notificationImageView.setVisibility(View.GONE);
      }
    } else {
      notificationImageView.setVisibility(View.VISIBLE);
      notificationImageView.setImageResource(R.drawable.ic_pdf);
      notificationImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    notificationDialog.show();

    notificationImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A picture opens FullImage with a one-item list captioned by the title. A PDF path starts
        // ViewPDF with the path under "pdfPath".
        if (!imagePath.contains(".pdf")) {
          List<String> imagePathList = new ArrayList<>();
          List<String> imageCaptionList = new ArrayList<>();
          imagePathList.add(imagePath);
          imageCaptionList.add(title);
          viewFullImage(imagePathList, imageCaptionList, 0, 0);
        } else {
          Intent intent = new Intent(mContext, ViewPDF.class);
          intent.putExtra("pdfPath", imagePath);
          mContext.startActivity(intent);
        }
      }
    });

    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        notificationDialog.cancel();
      }
    });
  }

  /**
   * Packs the lists and indexes into a Bundle read by FullImage. The casts assume the lists are
   * Serializable, which holds for the ArrayList instances passed here.
   */
  private void viewFullImage(List<String> imagePathList, List<String> imageCaptionList, int position, int albumId) {
    Intent intent = new Intent(mContext, FullImage.class);
    Bundle args = new Bundle();
    args.putSerializable("imagePathList", (Serializable) imagePathList);
    args.putSerializable("imageCaptionList", (Serializable) imageCaptionList);
    args.putInt("position", position);
    args.putInt("albumId", albumId);
    intent.putExtras(args);
    mContext.startActivity(intent);
  }

  /**
   * Fills the button's background with primaryColor, so the background must be a GradientDrawable.
   * Views that are not Buttons are left unchanged.
   */
  private void customizeButton(View view) {
    if (view instanceof Button) {
      ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(primaryColor));
    }
  }
}
