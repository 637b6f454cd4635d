/*
 * Read-only; Gson fills each instance from one entry of the profile's "parents" array.
 * ProfileActivity adds its relation as a heading row, then the instance itself as the card below
 * it.
 */
package com.alridex.veda.profile;

/**
 * A parent's card on the profile: one of the profile's "parents", named by its "relation".
 */
public class ParentsInfoModel {

    private String relation;
    private String image;
    private String name;
    private String phone;
    private String occupation;

    public String getRelation() {
        return relation;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOccupation() {
        return occupation;
    }
}
