package com.ixretix.bariatriciq.Helpers;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the day menu and the IQ message rules.
 */
public class DateUtils {

    /**
     * Whole calendar days from "from" to "to", positive when "to" is later; e.g. 2020-03-01 to
     * 2020-03-31 gives 30 at any time of those days. Both days are moved to midnight UTC so
     * daylight saving changes do not shorten a day. A null date gives -1, the value the IQ rules
     * already treat as "no surgery date".
     */
    public static int getDayDifferenceBetweenDates(Date from, Date to) {
        if (from == null || to == null) {
            return -1;
        }
        // The two midnights differ by whole days, so the division is exact. For example, "to"
        // three days earlier gives -3.
        return (int) TimeUnit.MILLISECONDS.toDays(getUtcMidnight(to) - getUtcMidnight(from));
    }

    // The local year, month and day of the date, taken as midnight UTC.
    private static long getUtcMidnight(Date date) {
        Calendar local = Calendar.getInstance();
        local.setTime(date);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the hour, minute, second and millisecond left from getInstance.
        utc.clear();
        // Calendar months are zero-based on both sides, so the month passes through unchanged.
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /**
     * Parses a stored "yyyy-MM-dd" date such as "2017-03-09"; returns null when it cannot be
     * parsed.
     */
    public static Date convertStringToDate(String dateString) {
        try {
            // Parsed as local midnight in the default time zone. A new formatter is made per call,
            // as SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The day menu's date label in the app's current locale, e.g. "Saturday, December 12" in
     * English.
     */
    public static String getReadableDateForDayMenu(Date date, Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        // The skeleton gives the fields, and the locale decides their order and punctuation.
        String pattern = android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEEMMMMd");
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
