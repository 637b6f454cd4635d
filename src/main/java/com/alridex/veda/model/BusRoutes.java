/*
 * Read-only route record whose JSON keys are fixed by annotations, so its Java field names can
 * change without breaking parsing.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A school bus route: its name, a note on it, and its stops in travel order.
 */
public class BusRoutes {

    @SerializedName("route_name")
    private String routeName;
    @SerializedName("route_info")
    private String routeInfo;
    /**
     * Keeps the order of the JSON array. It has no initializer, so it is null when the stops key
     * is missing.
     */
    @SerializedName("stops")
    private ArrayList<BusRouteDetail> busRouteDetailList;

    public String getRouteName() {
        return routeName;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public ArrayList<BusRouteDetail> getBusRouteDetailList() {
        return busRouteDetailList;
    }
}
