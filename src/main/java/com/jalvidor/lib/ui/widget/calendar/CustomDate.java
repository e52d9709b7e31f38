package com.jalvidor.lib.ui.widget.calendar;

/**
 * A calendar day; month runs from 1 to 12. Two CustomDates are equal when they name the same day.
 */
public class CustomDate {

    public int year;
    public int month;
    public int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomDate)) {
            return false;
        }
        CustomDate other = (CustomDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Matches equals. A month below 13 and a day below 32 never overlap, so distinct valid
        // dates get distinct codes. The fields are public, so a date changed while in a hash set
        // is lost there.
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // Example: 2017, 3, 8 gives "2017-03-08".
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
