/*
 * Checks the sign-in calendar: the screen asks the server for one month's signed days at a time,
 * and the calendar's private signInDates list collects them across months. That list is read by
 * reflection through marked. The month and answer helpers build the query value and a seeded reply
 * from a Calendar, so the tests hold for whatever the current date is. Paging uses the calendar's
 * first child, a bar whose first child steps back a month and whose third steps forward.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.Server;
import com.jalvidor.lib.ui.widget.calendar.CustomDate;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The check-in calendar marks the signed days of the shown month and the months paged back. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** The days the calendar marks as signed (what it draws in the sign-in colour). */
    @SuppressWarnings("unchecked")
    private static List<String> marked(DateCalendar calendar) throws Exception {
        // signInDates is private, so it is read by reflection after setAccessible; renaming that
        // field breaks this helper and every test using it.
        Field f = DateCalendar.class.getDeclaredField("signInDates");
        f.setAccessible(true);
        List<String> days = new ArrayList<>();
        for (CustomDate d : (List<CustomDate>) f.get(calendar)) {
            // Dates are compared as CustomDate.toString values, which the assertions expect as the
            // zero-padded year and month from month() followed by a dash and a two-digit day.
            days.add(d.toString());
        }
        return days;
    }

    private static String month(Calendar c) {
        // Calendar.MONTH counts from 0, so one is added (January prints as 01); Locale.US keeps
        // the digits ASCII whatever the default locale.
        return String.format(Locale.US, "%04d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private static String answer(Calendar c, String days) {
        // The reply carries the year, the month counted from 1, and the days as a comma list such
        // as "3,5", which becomes two marks.
        return "{\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1) + ",\"days\":[" + days + "]}";
    }

    @Test
    public void marksTheSignedDaysOfThisMonthAndKeepsThemWhenPagingBack() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar before = Calendar.getInstance();
        // Calendar.add rolls the year back when the current month is January, so before is always
        // the previous calendar month.
        before.add(Calendar.MONTH, -1);
        Server.seed("GET", "/api/account/getSigninList", answer(now, "3,5"));
        Server.clearRequests();

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        DateCalendar calendar = (DateCalendar) activity.findViewById(R.id.course_calendar);
        // The condition lambda cannot throw the reflection exceptions, so they are rethrown
        // unchecked as AssertionError.
        Server.waitFor(() -> {
            try {
                return marked(calendar).size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The month travels as a URL query, which the record holds unescaped, e.g. "month="
        // followed by month(now).
        assertTrue(Server.requests().contains("\"query\":\"month=" + month(now) + "\""));
        assertTrue(marked(calendar).contains(month(now) + "-05"));

        Server.seed("GET", "/api/account/getSigninList", answer(before, "1"));
        Server.clearRequests();
        ViewGroup bar = (ViewGroup) calendar.getChildAt(0);
        // Paging back asks for the previous month, and its one day joins the two already marked,
        // giving three: days 3 and 5 of this month plus day 1 of the previous one.
        bar.getChildAt(0).performClick();
        Server.waitFor(() -> {
            try {
                return marked(calendar).size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(Server.requests().contains("\"query\":\"month=" + month(before) + "\""));
        assertTrue(marked(calendar).contains(month(before) + "-01"));
        assertTrue(marked(calendar).contains(month(now) + "-03"));
        // getCurrentShowDate's month is compared against month(before)'s 1-based value, so it
        // counts from 1 as well.
        assertEquals(month(before), String.format(Locale.US, "%04d-%02d",
                calendar.getCurrentShowDate().year, calendar.getCurrentShowDate().month));
    }

    @Test
    public void futureMonthsAreNotAskedFor() throws Exception {
        Calendar now = Calendar.getInstance();
        Server.seed("GET", "/api/account/getSigninList", answer(now, "2"));
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        DateCalendar calendar = (DateCalendar) activity.findViewById(R.id.course_calendar);
        Server.waitFor(() -> {
            try {
                return marked(calendar).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Clearing after the first load means any getSigninList entry found later could only come
        // from paging forward.
        Server.clearRequests();
        ViewGroup bar = (ViewGroup) calendar.getChildAt(0);
        // Twelve months on, across the year's end, is still the future.
        for (int i = 0; i < 12; i++) {
            // Each tap moves the shown month forward even though nothing is requested for it.
            bar.getChildAt(2).performClick();
        }
        // The condition is already true, so the absence checks below run without waiting on any
        // particular state.
        Server.waitFor(() -> true);
        assertFalse(Server.requests().contains("getSigninList"));
        // Paging into future months neither requests nor removes marks, so the single day from the
        // first load remains.
        assertEquals(1, marked(calendar).size());
    }
}
