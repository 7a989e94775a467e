/*
 * Stand-in for CalendarView (com.haibin:calendarview), which no registry here serves:
 * a day of the calendar, handed to a month view's drawing hooks.
 */
package com.haibin.calendarview;

public class Calendar {
}
