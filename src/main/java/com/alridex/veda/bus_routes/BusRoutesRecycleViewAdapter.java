/*
 * Shows each bus route as a row with its name and its first and last stop locations, taken from
 * the route's detail list, and marks routes with no stops by a red border and not-available texts.
 * The adapter keeps the caller's list by reference and binds from it by position. Tapping a row's
 * card starts the BusRoutesDetail activity with that route's detail list, name and info as intent
 * extras.
 */
package com.alridex.veda.bus_routes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.model.BusRouteDetail;
import com.alridex.veda.model.BusRoutes;
import com.alridex.xavier_godawari.R;

import java.util.HashMap;
import java.util.List;

public class BusRoutesRecycleViewAdapter extends RecyclerView.Adapter<BusRoutesRecycleViewAdapter.BusRouteVH> {

    /**
     * Used for string and color resources while binding, and to start the detail activity from a
     * click.
     */
    private Context mContext;
    private List<BusRoutes> busRoutesList;

    public BusRoutesRecycleViewAdapter(Context mContext, List<BusRoutes> busRoutesList,
                                       HashMap<BusRoutes, List<BusRouteDetail>> listDataChild) {
        this.mContext = mContext;
        this.busRoutesList = busRoutesList;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String primaryColor = prefs.getString("primaryColor", "");
    }

    @NonNull
    @Override
    public BusRouteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself when it lays out the
        // holder.
        return new BusRouteVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bus_routes_recycle_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BusRouteVH holder, int position) {
        holder.tvRoute.setText(busRoutesList.get(position).getRouteName());
        List<BusRouteDetail> busRouteDetailList = busRoutesList.get(position).getBusRouteDetailList();
        // mutate() gives this row its own drawable state, so setting the stroke here does not
        // change the border of other rows that share the same background resource. The cast
        // requires the layout's background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) holder.llBorderLayout.getBackground().mutate();
        // With stops A, B and C, From shows A and To shows C. The stroke is set to transparent in
        // this branch because holders are reused, and a red border from an earlier empty route
        // would otherwise remain.
        if (busRouteDetailList != null && busRouteDetailList.size() > 0) {
            drawable.setStroke(1, Color.TRANSPARENT);
            holder.tvTo.setText(busRouteDetailList.get(busRouteDetailList.size() - 1).getLocation());
            holder.tvFrom.setText(busRouteDetailList.get(0).getLocation());
        } else {
            holder.tvTo.setText(mContext.getResources().getString(R.string.not_available));
            holder.tvFrom.setText(mContext.getResources().getString(R.string.not_available));
            drawable.setStroke(1, mContext.getResources().getColor(R.color.red_indicator));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        return busRoutesList != null ? busRoutesList.size() : 0;
    }

    /**
     * The holder is an inner class so that clicks can read the adapter's list and context.
     */
    class BusRouteVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFrom, tvTo, tvRoute;
        LinearLayout llBorderLayout;

        BusRouteVH(View itemView) {
            super(itemView);
            tvFrom = itemView.findViewById(R.id.tvFrom);
            tvTo = itemView.findViewById(R.id.tvTo);
            tvRoute = itemView.findViewById(R.id.tvRoute);
            llBorderLayout = itemView.findViewById(R.id.llBorderLayout);
            // Only the CvMain child receives clicks, not the whole row view.
            itemView.findViewById(R.id.CvMain).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the list, which is read here
            // for each of the three extras.
            Intent intent = new Intent(mContext, BusRoutesDetail.class);
            intent.putExtra("BusRouteDetails",
                    busRoutesList.get(getAdapterPosition()).getBusRouteDetailList());
            intent.putExtra("RouteName",
                    busRoutesList.get(getAdapterPosition()).getRouteName());
            intent.putExtra("RouteInfo",
                    busRoutesList.get(getAdapterPosition()).getRouteInfo());
            mContext.startActivity(intent);
        }
    }
}
