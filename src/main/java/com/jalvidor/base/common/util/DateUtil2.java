package com.jalvidor.base.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）的拆分与格式化。All calendar work uses the device's default time zone.
 */
public class DateUtil2 {

    private static final String LOG_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Hourly log files are named with this pattern, and the log export screen looks them up with
     * formatHour, so both must stay the same.
     */
    private static final String HOUR_PATTERN = "yyyy-MM-dd_HH";

    /**
     * A new Calendar each call, in the device's current default time zone.
     */
    private static Calendar calendarOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** Hour of the day, 0 to 23. */
    public static int hourOf(long time) {
        return calendarOf(time).get(Calendar.HOUR_OF_DAY);
    }

    public static int minuteOf(long time) {
        return calendarOf(time).get(Calendar.MINUTE);
    }

    public static int secondOf(long time) {
        return calendarOf(time).get(Calendar.SECOND);
    }

    public static int millisOf(long time) {
        return calendarOf(time).get(Calendar.MILLISECOND);
    }

    /** Start (00:00:00.000) of the day that holds time. */
    public static long getDayStart(long time) {
        Calendar c = calendarOf(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Start (mm:ss.SSS all zero) of the hour that holds time. */
    public static long getHourStart(long time) {
        Calendar c = calendarOf(time);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Splits a duration in ms into {millis, seconds, minutes, hours}; the hours are not folded into
     * days, e.g. 3,725,000 ms gives {0, 5, 2, 1}.
     */
    public static long[] splitDuration(long duration) {
        long[] parts = new long[4];
        // Java's % keeps the sign, so negative durations give negative parts, e.g. -1,500 ms gives
        // {-500, -1, 0, 0}.
        parts[0] = duration % 1000;
        long seconds = duration / 1000;
        parts[1] = seconds % 60;
        parts[2] = (seconds / 60) % 60;
        // Hours are not wrapped at 24, e.g. 90,000,000 ms gives 25 hours.
        parts[3] = seconds / 3600;
        return parts;
    }

    /**
     * Player time: "mm:ss" below an hour, "H:mm:ss" from an hour on, e.g. 65,000 ms gives "01:05".
     */
    public static String formatTime(long millis) {
        // A negative time is shown as "00:00".
        if (millis < 0) {
            millis = 0;
        }
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = (seconds / 60) % 60;
        long s = seconds % 60;
        if (h > 0) {
            // Hours are not padded, e.g. 3,725,000 ms gives "1:02:05". Locale.US keeps ASCII
            // digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatLogTime(long time) {
        return format(time, LOG_TIME_PATTERN);
    }

    public static String formatFileTime(long time) {
        return format(time, HOUR_PATTERN);
    }

    /**
     * This must produce the same text as formatFileTime, or exported logs are not found.
     */
    public static String formatHour(long time) {
        return format(time, HOUR_PATTERN);
    }

    public static String format(long time, String pattern) {
        // SimpleDateFormat is not thread-safe, so each call builds its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * "" for a null date.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * null when text is null or does not match the pattern.
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // The format is lenient and reads from the start of the text, so trailing text after a
            // match is ignored and out-of-range fields roll over instead of failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
