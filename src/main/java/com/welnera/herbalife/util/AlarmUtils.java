/*
 * Turns a reminder time into alarm triggers. getFirstTime finds the next hour:minute at least
 * interval days ahead, and both register methods set it against one broadcast to AlarmReceiver.
 * getMillis and getTime convert between "H:mm" strings and milliseconds.
 */
package com.welnera.herbalife.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welnera.herbalife.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Schedules the measuring reminder. AlarmReceiver notifies when NOTIFICATION_TIME equals getTime of
 * the moment the alarm goes off, so both use the "H:mm" form of the preference, e.g. "8:00".
 */
public class AlarmUtils {
    public static final String ALARM_ACTION = "android.alarm.demo.action";

    /**
     * Milliseconds from midnight of a "H:mm" time: "8:30" gives 30600000.
     */
    public static int getMillis(String time) {
        // A string without ":" throws ArrayIndexOutOfBoundsException, and non-digit parts throw
        // NumberFormatException.
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0].trim());
        int minute = Integer.parseInt(times[1].trim());
        return (hour * 60 + minute) * 60 * 1000;
    }

    /**
     * The local time of day as "H:mm", e.g. 8:05 in the morning gives "8:05".
     */
    public static String getTime(long millis) {
        // Uses the device's default time zone; hours have no leading zero but minutes do, so 20:05
        // gives "20:05" and 7:00 gives "7:00".
        return new SimpleDateFormat("H:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Goes off every day at hour:minute, starting interval days from today (tomorrow when the time
     * has passed); AlarmReceiver then checks the weekday against NOTIFICATION_REPEATED.
     */
    public static void registerRepeatingAlarm(Context context, int interval, int hour, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL_DAY repeats the trigger every 24 hours after the first one.
        am.setRepeating(AlarmManager.RTC_WAKEUP, getFirstTime(interval, hour, minute),
                AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
    }

    /**
     * Goes off once at hour:minute, interval days from today (tomorrow when the time has passed).
     */
    public static void registerSingleAlarm(Context context, int interval, int hour, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmReceiver matches the minute exactly, so the one-shot alarm may not be deferred
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, getFirstTime(interval, hour, minute), getAlarmIntent(context));
        } else {
            am.set(AlarmManager.RTC_WAKEUP, getFirstTime(interval, hour, minute), getAlarmIntent(context));
        }
    }

    private static long getFirstTime(int interval, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // now is read before the fields change, so the check below compares against the real
        // current time.
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 9:00 with 8:00 and interval 0, the time is today 8:00, already past, so it becomes
        // tomorrow 8:00; with interval 1 it is tomorrow 8:00 and stays.
        calendar.add(Calendar.DAY_OF_MONTH, interval);
        // A time equal to now also moves a day, so an alarm is never set for the current
        // millisecond.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * One PendingIntent for both kinds, so a new reminder replaces the one set before.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        // Request code 0 with the same action and component gives the same PendingIntent each
        // time; FLAG_UPDATE_CURRENT keeps it and updates its extras.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
