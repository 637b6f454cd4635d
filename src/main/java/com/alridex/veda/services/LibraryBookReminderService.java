package com.alridex.veda.services;

/**
 * Its own receiver class, so that its alarms are told apart from the other reminders'.
 */
public class LibraryBookReminderService extends HomeworkReminderServices {
}
