package com.alridex.veda.helper;

/**
 * Library-book reminders; kept apart from the others by their receiver class.
 */
public class LibraryAlarmUtils extends AlarmUtils {
}
