/*
 * Reads the current year and month from the default Calendar and turns strings into CustomDate
 * days. parseStringToCustomDate tries a date pattern first and a bare time stamp second.
 */
package com.jalvidor.lib.ui.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

    /**
     * find is used rather than matches, so the date may sit anywhere in the text and any time
     * after it is ignored. A digits-only string never matches, because separators are required.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");
    private static final Pattern DIGITS = Pattern.compile("\\d{10,13}");

    /**
     * The current year.
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The current month, 1 to 12.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Reads days such as "2017-03-08" or "2017-03-08 10:20:00" (any separators), or a time stamp
     * in seconds (10 digits) or milliseconds (13 digits). Entries that are neither are skipped; null
     * gives an empty list.
     */
    public static List<CustomDate> parseStringToCustomDate(String[] dates) {
        List<CustomDate> result = new ArrayList<CustomDate>();
        if (dates == null) {
            return result;
        }
        for (String s : dates) {
            if (s == null) {
                continue;
            }
            String text = s.trim();
            Matcher m = DATE.matcher(text);
            if (m.find()) {
                result.add(new CustomDate(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3))));
            } else if (DIGITS.matcher(text).matches()) {
                long time = Long.parseLong(text);
                // Exactly 10 digits are read as seconds; 11 to 13 digits are taken as
                // milliseconds.
                if (text.length() <= 10) {
                    time *= 1000L;
                }
                // The day is read in the device's default time zone.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(time);
                result.add(new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH)));
            }
        }
        return result;
    }
}
