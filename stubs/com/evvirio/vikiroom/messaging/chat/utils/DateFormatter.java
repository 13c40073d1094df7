// Stand-in for the chat kit's DateFormatter (copied into the app under this package; the file is
// missing): calendar checks for a date, and the Formatter a dialogs list uses to print dates.
package com.evvirio.vikiroom.messaging.chat.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the chat kit, this class has no format method and no Template choice, only the day and
 * year checks.
 */
public final class DateFormatter {

    /** Turns a date into the text a list row shows. */
    public interface Formatter {
        String format(Date date);
    }

    private DateFormatter() {
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday);
    }

    public static boolean isCurrentYear(Date date) {
        return calendarOf(date).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static boolean isSameDay(Date date, Calendar day) {
        Calendar c = calendarOf(date);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar calendarOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
