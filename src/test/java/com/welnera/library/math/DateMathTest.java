/*
 * Checks three things in DateMath: its date steps on fixed dates around month, year and leap-day
 * ends; its today checks against the system clock; and its chart labels cut from ISO date-times.
 */
package com.welnera.library.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateMathTest {

    @Test
    public void stepsBackAndLaterByWeekMonthQuarterYear() {
        assertEquals("2016-03-24", DateMath.getWeekAgo("2016-03-31"));
        // A month back from 31 March clamps to the last day of the leap February.
        assertEquals("2016-02-29", DateMath.getMonthAgo("2016-03-31"));
        assertEquals("2015-12-31", DateMath.getQuarterAgo("2016-03-31"));
        assertEquals("2015-03-31", DateMath.getYearAgo("2016-03-31"));

        assertEquals("2016-01-04", DateMath.getWeekLater("2015-12-28"));
        // Adding a month to 31 January clamps to 29 February 2016.
        assertEquals("2016-02-29", DateMath.getMonthLater("2016-01-31"));
        assertEquals("2016-04-30", DateMath.getQuarterLater("2016-01-30"));
        // 29 February plus a year clamps to 28 February 2017.
        assertEquals("2017-02-28", DateMath.getYearLater("2016-02-29"));
    }

    @Test
    public void isAfterTodayOnlyForLaterDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        // getCurrentDate gives today in the same yyyy-MM-dd form, in local time.
        assertEquals(format.format(day.getTime()), DateMath.getCurrentDate());
        assertFalse(DateMath.isAfterToday(DateMath.getCurrentDate()));
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(DateMath.isAfterToday(format.format(day.getTime())));
        // Two days back from tomorrow is yesterday, which is not after today.
        day.add(Calendar.DAY_OF_MONTH, -2);
        assertFalse(DateMath.isAfterToday(format.format(day.getTime())));
    }

    @Test
    public void chartLabelsReadIsoDateTimes() {
        assertEquals("02-25", DateMath.getMonthDay("2016-02-25T08:00:00.000Z"));
        assertEquals("2016-02", DateMath.getYearMonth("2016-02-25T08:00:00.000Z"));
    }
}
