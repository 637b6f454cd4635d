/*
 * Read-only record of a lent book, with JSON keys fixed by annotations.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A book lent to the student. Dates are "yyyy-MM-dd"; the return date is "" until it is returned.
 */
public class Library {

    @SerializedName("book_name")
    private String bookName;
    @SerializedName("should_return_before")
    private String shouldReturnBefore;
    @SerializedName("issued_date")
    private String issuedDate;
    /**
     * The "" default covers a missing key, and the getter also turns a stored null into "", so
     * callers can test isEmpty() without a null check.
     */
    @SerializedName("return_date")
    private String returnDate = "";
    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("return_date_exceed")
    private boolean returnDateExceed;

    public String getBookName() {
        return bookName;
    }

    public String getShouldReturnBefore() {
        return shouldReturnBefore;
    }

    public String getIssuedDate() {
        return issuedDate;
    }

    public String getReturnDate() {
        return returnDate == null ? "" : returnDate;
    }

    public boolean isReturnDateExceed() {
        return returnDateExceed;
    }
}
