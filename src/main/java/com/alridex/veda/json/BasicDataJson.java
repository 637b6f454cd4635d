/*
 * Fetches three school-wide JSON lists by plain GET through SchoolRequest.get and hands each raw
 * response body unchanged to its holder's setter. A failed request only prints its stack trace, so
 * the holder is never called and must cope with no answer arriving.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.CalendarDataHolder;
import com.alridex.veda.interfaces.GalleryDataHolder;
import com.alridex.veda.interfaces.TimelineDataHolder;

/**
 * School-wide data the app caches.
 */
public class BasicDataJson {

    /** The calendar categories: a JSON array of category names. */
    public void calendarJsonSettingsRequest(CalendarDataHolder holder) {
        SchoolRequest.get("calendarSetting", holder::setCalendarDataHolder, error -> error.printStackTrace());
    }

    /** The photo albums: a JSON array of albums with their photos. */
    public void galleryJsonRequest(GalleryDataHolder holder) {
        SchoolRequest.get("gallery", holder::setGalleryDataHolder, error -> error.printStackTrace());
    }

    /** The school's timeline: a JSON array of its entries. */
    public void timelineJsonRequest(TimelineDataHolder holder) {
        SchoolRequest.get("timeline", holder::setTimelineDataHolder, error -> error.printStackTrace());
    }
}
