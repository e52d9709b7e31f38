package com.jalvidor.base.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the time strings the server sends ("yyyy-MM-dd HH:mm:ss" and shorter forms, or a number
 * of ms since the epoch). A string that cannot be read is shown as it came.
 */
public class DateUtils {

    /**
     * Full forms come before shorter ones. A shorter pattern would also match the start of a
     * longer string and drop its time.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * ms since the epoch, or -1 when the text is empty or matches none of the known forms.
     */
    private static long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String s = text.trim();
        // A blank string trims to "", which isDigitsOnly accepts; parseLong then throws and -1 is
        // returned. An all-digit string such as "20200102" is read as ms, not as a date.
        if (TextUtils.isDigitsOnly(s)) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                // Digits too long for a long also give -1.
                return -1;
            }
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing makes a value such as month 13 fail and move on to the next form
            // instead of rolling into the next year.
            sdf.setLenient(false);
            try {
                Date d = sdf.parse(s);
                if (d != null) {
                    return d.getTime();
                }
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    private static String raw(String text) {
        return text == null ? "" : text;
    }

    /**
     * Time of a post or message: "n minutes/hours ago" within a day, "MM-dd HH:mm" within the
     * year, "yyyy-MM-dd" before that. A time ahead of the device clock counts as now.
     */
    public static String formatTime(String text) {
        long time = parse(text);
        if (time < 0) {
            return raw(text);
        }
        long now = System.currentTimeMillis();
        // Clamping stops a clock ahead of the device's from giving a time in the future.
        if (time > now) {
            time = now;
        }
        if (now - time < DAY) {
            return android.text.format.DateUtils.getRelativeTimeSpanString(time, now,
                    android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // This compares calendar years, not the last twelve months, so a time from late last year
        // shows as "yyyy-MM-dd" even a few days later.
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The list's last refresh time, shown like formatTime.
     */
    public static String formatRefreshTime(String text) {
        return formatTime(text);
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(String text) {
        long time = parse(text);
        // Text that cannot be read is returned as it came, and null becomes "".
        return time < 0 ? raw(text) : format("yyyy-MM-dd", new Date(time));
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(String text) {
        long time = parse(text);
        return time < 0 ? raw(text) : format("yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * Full time on a detail page, as formatDateTime.
     */
    public static String format(String text) {
        return formatDateTime(text);
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * Whole days from start to end (negative when end is earlier); 0 when either cannot be read.
     */
    public static int daysBetween(String start, String end) {
        long from = parse(start);
        long to = parse(end);
        if (from < 0 || to < 0) {
            return 0;
        }
        // Integer division truncates toward zero, so 47 hours gives 1 and -47 hours gives -1. A
        // day with a daylight-saving shift is still counted as 24 hours.
        return (int) ((to - from) / DAY);
    }
}
