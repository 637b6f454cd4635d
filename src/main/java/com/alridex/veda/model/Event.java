/*
 * Mutable calendar item, with a getter and setter per field, all text.
 */
package com.alridex.veda.model;

/**
 * One item of the school calendar: an event, a holiday or an exam ("category"), with its start
 * ("date") and end ("edate") as the server writes them.
 */
public class Event {

    private String name;
    /**
     * Nothing here parses date or edate or checks that edate is not before date, so range logic
     * belongs to the caller.
     */
    private String date;
    private String edate;
    private String address;
    /**
     * Kept as text, so leading zeros or a plus sign survive.
     */
    private String phone;
    private String image;
    private String description;
    /**
     * Free text; the kinds named above are not enforced here, so callers compare strings.
     */
    private String category;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
