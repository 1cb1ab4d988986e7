/*
 * Compares java.util.Date values by calendar day.
 */
package com.bravefen.keventer.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons.
 */
public class DateUtils {

    /**
     * Tells whether two dates fall on the same calendar day, ignoring the time of day.
     *
     * @throws IllegalArgumentException if either date is null
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Both calendars use the default time zone, so 23:30 and 00:30 an hour later are different
        // days even if they fall on one day in another zone. Era, year and day of year together
        // identify the day.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
