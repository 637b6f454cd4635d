package com.alridex.veda.services;

/**
 * Its own receiver class, so that its alarms are told apart from the other reminders'.
 */
public class AssignmentReminderService extends HomeworkReminderServices {
}
