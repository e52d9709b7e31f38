/*
 * Holds a year, a month, an array of day numbers and the RewardPoints tied to them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CheckInCalendar extends EmptyPlaceholder {
    public int year;
    public int month;
    public int[] days;


    public RewardPoints reward;

}
