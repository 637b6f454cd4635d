/*
 * Read-only card data that Gson fills straight from the whole profile object, matching field names
 * to keys; "class" needs @SerializedName because it is a Java keyword and can't be a field name. A
 * missing key leaves its getter returning null.
 */
package com.alridex.veda.profile;

import com.google.gson.annotations.SerializedName;

/**
 * The student's card on the profile, read from the profile the server sends.
 */
public class ProfileViewModel {

    private String image;
    private String name;
    @SerializedName("class")
    private String grade;
    private String section;
    private String class_roll_no;
    private String address;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getGrade() {
        return grade;
    }

    public String getSection() {
        return section;
    }

    public String getClass_roll_no() {
        return class_roll_no;
    }

    public String getAddress() {
        return address;
    }
}
