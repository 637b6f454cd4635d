package com.alridex.veda.json;

import com.alridex.veda.interfaces.CalendarDataHolder;

/**
 * School-wide data the app caches.
 */
public class BasicDataJson {

    /** The calendar categories: a JSON array of category names. */
    public void calendarJsonSettingsRequest(CalendarDataHolder holder) {
        SchoolRequest.get("calendarSetting", holder::setCalendarDataHolder, error -> error.printStackTrace());
    }
}
