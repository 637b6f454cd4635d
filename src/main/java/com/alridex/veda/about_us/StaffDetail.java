/*
 * Gson model for one person in a department's "staff" list, filled from the keys name, department
 * and image_thumb. Any key missing from the answer stays null.
 */
package com.alridex.veda.about_us;

import com.google.gson.annotations.SerializedName;

/**
 * One member of staff.
 */
public class StaffDetail {

    @SerializedName("name")
    private String name;
    @SerializedName("department")
    private String department;
    @SerializedName("image_thumb")
    private String imageThumb;

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getImageThumb() {
        return imageThumb;
    }
}
