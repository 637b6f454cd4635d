/*
 * Gson model for one element of the "staff" array: a department title and its people, read from
 * the nested "staff" key. AboutSchoolPage hands a list of these to StaffRecycleViewAdapter.
 */
package com.alridex.veda.about_us;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One department of the school's staff, with its people.
 */
public class Staff {

    @SerializedName("title")
    private String title;
    @SerializedName("staff")
    private List<StaffDetail> staffDetailList;

    public String getTitle() {
        return title;
    }

    public List<StaffDetail> getStaffDetailList() {
        return staffDetailList;
    }
}
