/*
 * Mutable reply record whose JSON keys are fixed by annotations, so the Java names can change
 * without breaking parsing.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

/**
 * The school's reply to an appreciation or suggestion.
 */
public class Reply {

    /**
     * Kept as the server's text and never parsed here, so ordering replies by date needs parsing
     * first.
     */
    @SerializedName("added_date")
    private String replyAddedDate;
    @SerializedName("reply_by")
    private String replyBy;
    @SerializedName("reply_message")
    private String replyMessage;

    public String getReplyAddedDate() {
        return replyAddedDate;
    }

    public void setReplyAddedDate(String replyAddedDate) {
        this.replyAddedDate = replyAddedDate;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }
}
