/*
 * Looks up the row's views once, when the holder is made, so binding a recycled row reuses them
 * instead of searching the layout again; the adapter reaches them only through the getters.
 */
package com.alridex.veda.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

/**
 * The views of one notification_list row.
 */
public class NotificationListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The row's background, kept as a plain View so any view type with that id fits.
     */
    private final View notificationBackground;
    private final TextView notificationTitleTV, notificationDetailTV, notificationYear,
            notificationDateTV, tvTeacherName;
    /**
     * Declared as ImageView, so these ids must name image views in the layout; otherwise the
     * assignment in the constructor fails with a ClassCastException.
     */
    private final ImageView parentsAvailability, notificationImageView;
    /**
     * A plain View, so the layout may use any view type, including a container, for it.
     */
    private final View imageLayout;

    /**
     * Every id must exist in the inflated layout; a missing one leaves its field null, and its
     * getter then returns null.
     */
    public NotificationListViewHolder(View view) {
        super(view);
        notificationBackground = view.findViewById(R.id.notificationBackground);
        notificationTitleTV = view.findViewById(R.id.notificationTitleTV);
        notificationDetailTV = view.findViewById(R.id.notificationDetailTV);
        notificationYear = view.findViewById(R.id.notificationYear);
        notificationDateTV = view.findViewById(R.id.notificationDateTV);
        tvTeacherName = view.findViewById(R.id.tvTeacherName);
        parentsAvailability = view.findViewById(R.id.parentsAvailability);
        notificationImageView = view.findViewById(R.id.notificationImageView);
        imageLayout = view.findViewById(R.id.imageLayout);
    }

    public View getNotificationBackground() {
        return notificationBackground;
    }

    public TextView getNotificationTitleTV() {
        return notificationTitleTV;
    }

    public TextView getNotificationDetailTV() {
        return notificationDetailTV;
    }

    public TextView getNotificationYear() {
        return notificationYear;
    }

    public TextView getNotificationDateTV() {
        return notificationDateTV;
    }

    public TextView getTvTeacherName() {
        return tvTeacherName;
    }

    public ImageView getParentsAvailability() {
        return parentsAvailability;
    }

    public ImageView getNotificationImageView() {
        return notificationImageView;
    }

    public View getImageLayout() {
        return imageLayout;
    }
}
