/*
 * Tests the reminder path from AlarmUtils scheduling to AlarmReceiver. setUp turns reminders on
 * for user 7 and sets the reminder time to the current minute. Each test schedules an alarm, takes
 * the broadcast it would send and passes it to onReceive by hand. A single reminder notifies and
 * turns the NOTIFICATION switch off, while a weekly one repeats daily and notifies only on days
 * listed in NOTIFICATION_REPEATED.
 */
package com.welnera.herbalife.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welnera.herbalife.util.AlarmUtils;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private String now;
    private int hour, minute;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the reminder preferences live in the file of the logged-in user
        PreferencesUtils.Client.putInt(PreferencesUtils.Client.USER_LOGIN_ID, 7);
        PreferencesUtils.User.putBoolean("NOTIFICATION", true);
        // keep the whole test inside one minute of the clock
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(500);
        }
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        now = AlarmUtils.getTime(calendar.getTimeInMillis());
        PreferencesUtils.User.putString("NOTIFICATION_TIME", now);
    }

    /** The broadcast the alarm manager will send, as AlarmUtils scheduled it. */
    private Intent scheduledBroadcast() {
        // getNextScheduledAlarm removes the alarm it returns, so each test reads its alarm only
        // once.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // this minute has begun, so the first reminder is tomorrow at the same time
        assertEquals(now, AlarmUtils.getTime(alarm.getTriggerAtMs()));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The PendingIntent's saved Intent is the broadcast the receiver would be handed.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void singleReminderNotifiesAtItsTimeThenSwitchesOff() {
        PreferencesUtils.User.putBoolean("NOTIFICATION_WEEK", false);
        AlarmUtils.registerSingleAlarm(app, 0, hour, minute);
        Intent broadcast = scheduledBroadcast();

        new AlarmReceiver().onReceive(app, broadcast);

        assertEquals(1, shadowOf(notifications).size());
        assertFalse(PreferencesUtils.User.getBoolean("NOTIFICATION", true));
    }

    @Test
    public void weeklyReminderNotifiesOnlyOnChosenDays() {
        PreferencesUtils.User.putBoolean("NOTIFICATION_WEEK", true);
        AlarmUtils.registerRepeatingAlarm(app, 0, hour, minute);
        // peek leaves the alarm queued for scheduledBroadcast, which then takes it.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
        Intent broadcast = scheduledBroadcast();
        AlarmReceiver receiver = new AlarmReceiver();
        // getWeek gives today's number, and the first list is chosen to leave it out. For example,
        // on day 3 the list is "1", and on day 1 it is "2,3".
        int today = receiver.getWeek();

        PreferencesUtils.User.putString("NOTIFICATION_REPEATED", today == 1 ? "2,3" : "1");
        receiver.onReceive(app, broadcast);
        assertEquals(0, shadowOf(notifications).size());

        PreferencesUtils.User.putString("NOTIFICATION_REPEATED", "1,2,3,4,5,6,7");
        receiver.onReceive(app, broadcast);
        assertEquals(1, shadowOf(notifications).size());
        // Unlike the single reminder, the weekly one leaves NOTIFICATION on after notifying.
        assertTrue(PreferencesUtils.User.getBoolean("NOTIFICATION", false));
    }
}
