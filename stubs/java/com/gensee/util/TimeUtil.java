// Stand-in for the Gensee SDK's TimeUtil (com.gensee.util): formats a time in milliseconds as
// "yyyy-MM-dd HH:mm:ss" in the device's zone; the chat and Q&A lists show the part after the date.
package com.gensee.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    private TimeUtil() {
    }

    public static String timeToNow(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
