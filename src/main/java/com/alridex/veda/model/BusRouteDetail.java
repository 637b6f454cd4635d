/*
 * Serializable holder of one stop's location text, with its JSON key named explicitly.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a bus route.
 */
public class BusRouteDetail implements Serializable {

    /**
     * The key matches the field name, so renaming the field keeps the JSON key unchanged.
     */
    @SerializedName("location")
    private String location;

    public String getLocation() {
        return location;
    }
}
