package com.jalvidor.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats a date with a SimpleDateFormat pattern in the device's time zone, e.g.
     * format("yyyy.MM.dd HH:mm", date) gives "2017.03.08 14:05".
     */
    public static String format(String pattern, Date date) {
        // A new formatter is made per call, because a SimpleDateFormat is not thread-safe and
        // cannot be shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", the form the server uses for create times.
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }
}
