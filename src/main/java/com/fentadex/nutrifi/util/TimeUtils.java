/*
 * Turns a Calendar into a display label: Today, Yesterday or Tomorrow relative to the device
 * clock, or otherwise the weekday name, followed by the date.
 */
package com.fentadex.nutrifi.util;

import android.text.format.DateFormat;

import java.util.Calendar;

public class TimeUtils {

    private static String TAG = "TIME UTILS";

    public static String formatToYesterdayOrToday(Calendar date) {

        // Each call reads the current time, so the result depends on when the method is called.
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        // Year and day-of-year are compared together. If today is day 1 of a year, yesterday is
        // day 365 or 366 of the previous year, which only the year check tells apart from the same
        // day this year.
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return "Today | " + DateFormat.format("dd MMM yyyy", date.getTime());
        } else if (date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday | " + DateFormat.format("dd MMM yyyy", date.getTime());
        } else if (date.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return "Tomorrow | " + DateFormat.format("dd MMM yyyy", date.getTime());
        } else {
            // DateFormat.format returns a CharSequence, so it is cast here. A date two or more
            // days away gets its weekday name in place of a relative word.
            return (String) DateFormat.format("EEEE | dd MMM yyyy", date.getTime());
        }
    }
}
