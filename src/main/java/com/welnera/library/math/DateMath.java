/*
 * Converts between Calendar and date text and shifts dates by weeks, months, quarters or years.
 * Every public method goes through the private parse, add and format helpers, so all of them share
 * one pattern and the default time zone.
 */
package com.welnera.library.math;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates are "yyyy-MM-dd" strings. Parsing reads that prefix only, so ISO date-times such as
 * "2016-02-25T08:00:00.000Z" are accepted too. Steps move by calendar units; a day missing in the
 * target month falls back to its last day.
 */
public class DateMath {
    private static final String DATE = "yyyy-MM-dd";

    public static String getCurrentDate() {
        return format(Calendar.getInstance(), DATE);
    }

    public static String getMonthDay(String date) {
        return format(parse(date), "MM-dd");
    }

    public static String getYearMonth(String date) {
        return format(parse(date), "yyyy-MM");
    }

    /** The date that lies age years before today. */
    public static String getBirthdayForAge(int age) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day, so going back 30 years from Feb 29 lands on Feb 28.
        calendar.add(Calendar.YEAR, -age);
        return format(calendar, DATE);
    }

    public static String getWeekAgo(String date) {
        return add(date, Calendar.WEEK_OF_YEAR, -1);
    }

    public static String getMonthAgo(String date) {
        return add(date, Calendar.MONTH, -1);
    }

    public static String getQuarterAgo(String date) {
        // A quarter is three calendar months, so May 31 goes back to Feb 28, or Feb 29 in a leap
        // year.
        return add(date, Calendar.MONTH, -3);
    }

    public static String getYearAgo(String date) {
        return add(date, Calendar.YEAR, -1);
    }

    public static String getWeekLater(String date) {
        return add(date, Calendar.WEEK_OF_YEAR, 1);
    }

    public static String getMonthLater(String date) {
        return add(date, Calendar.MONTH, 1);
    }

    public static String getQuarterLater(String date) {
        return add(date, Calendar.MONTH, 3);
    }

    public static String getYearLater(String date) {
        return add(date, Calendar.YEAR, 1);
    }

    /** True when the date is a later day than today. */
    public static boolean isAfterToday(String date) {
        // Today is formatted and parsed again so both sides are at midnight, which means a date
        // equal to today is not after it.
        return parse(date).after(parse(getCurrentDate()));
    }

    private static String add(String date, int field, int amount) {
        Calendar calendar = parse(date);
        calendar.add(field, amount);
        return format(calendar, DATE);
    }

    /**
     * A new SimpleDateFormat is built on every call, so no formatter is shared between threads; it
     * is lenient by default, so an out-of-range month or day rolls into the next one instead of
     * failing.
     */
    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DATE).parse(date));
        } catch (ParseException e) {
            // ParseException is checked; rethrowing it unchecked keeps the public methods free of
            // throws clauses, and the message carries the rejected input.
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
        }
        return calendar;
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
