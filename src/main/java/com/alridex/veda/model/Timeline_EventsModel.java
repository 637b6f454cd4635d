/*
 * Holds one timeline event as six strings that the constructor sets and the getters return, with
 * no setters, parsing or validation.
 */
package com.alridex.veda.model;

public class Timeline_EventsModel {
    private String eventTitle;
    private String eventDate;
    private String eventStartDate;
    private String eventEndDate;
    private String eventImagePath;
    private String eventDescription;

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventImagePath() {
        return eventImagePath;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    /**
     * Arguments follow the field order and are stored exactly as given. The three date strings
     * stay raw text, so their format and how they relate to each other are left to the caller.
     */
    public Timeline_EventsModel(String eventTitle, String eventDate, String eventStartDate, String eventEndDate, String eventImagePath, String eventDescription) {
        this.eventTitle = eventTitle;
        this.eventDate = eventDate;
        this.eventStartDate = eventStartDate;
        this.eventEndDate = eventEndDate;
        this.eventImagePath = eventImagePath;
        this.eventDescription = eventDescription;
    }
}
