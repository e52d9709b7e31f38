package com.jalvidor.lib.util;

import java.util.Locale;

public class NumberUtils {

    /**
     * Shortens a count for display: below 10000 it is shown as is, from 10000 on in units of ten
     * thousand with one decimal, e.g. 9999 gives "9999", 12345 gives "1.2w", 20000 gives "2w".
     */
    public static String format(long count) {
        // Negative counts are also shown as is.
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounded down, so 19999 shows "1.9w" rather than "2.0w".
        long tenths = count / 1000;
        if (tenths % 10 == 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%dw", tenths / 10);
        }
        return String.format(Locale.US, "%d.%dw", tenths / 10, tenths % 10);
    }

    /**
     * As format(long) for a count given as text; text that is not a whole number is returned
     * unchanged, null as "0".
     */
    public static String format(String count) {
        if (count == null) {
            return "0";
        }
        try {
            // The text is trimmed first, so " 42 " gives "42".
            return format(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }
}
