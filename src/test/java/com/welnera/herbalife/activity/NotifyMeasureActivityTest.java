/*
 * Robolectric tests for the measurement reminder screen and the settings screen that opens it.
 * They check that the chosen time and weekdays end up in PreferencesUtils.User and that a matching
 * alarm sits on the shadow AlarmManager. The helpers popup and scheduledAlarm read Robolectric
 * shadow state, so they only see what the preceding click created. toggleDays drives the weekday
 * picker popup from open to submit. Each test first signs in a different phone number through
 * AppTestSupport.signIn.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.user.SettingsActivity;
import com.welnera.herbalife.receiver.AlarmReceiver;
import com.welnera.herbalife.util.AlarmUtils;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyMeasureActivityTest {

    /**
     * Reads the most recently shown popup each time it is called rather than caching it, so it
     * must run after the click that opened the popup it is meant to inspect.
     */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /**
     * Returns whatever alarm the shadow AlarmManager reports as next, so it reflects the last
     * schedule made by the code under test.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduledAlarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
    }

    /** Toggles the given weekdays (1 Monday .. 7 Sunday) in the repeat picker and confirms. */
    private static void toggleDays(NotifyMeasureActivity activity, int... days) {
        // Clicking the repeat row is what opens the picker popup that the loop and the submit
        // below read through popup().
        activity.findViewById(R.id.ll_notify_measure_repeated).performClick();
        // Index day - 1 maps 1..7 onto btn_week_1..btn_week_7; a day of 0 or 8 would throw
        // ArrayIndexOutOfBoundsException.
        int[] buttons = {R.id.btn_week_1, R.id.btn_week_2, R.id.btn_week_3, R.id.btn_week_4, R.id.btn_week_5,
                R.id.btn_week_6, R.id.btn_week_7};
        for (int day : days) {
            // Each click toggles one day, so the result depends on the starting state: from "每天"
            // (all seven on), toggling 6 and 7 leaves Monday to Friday.
            popup().findViewById(buttons[day - 1]).performClick();
        }
        // Submitting closes the picker and writes the selection into the activity's repeat text.
        popup().findViewById(R.id.submit).performClick();
    }

    /**
     * Follows the real path from settings to reminder: change time and weekdays, save, then check
     * preferences, the scheduled alarm and the settings screen after it resumes.
     */
    @Test
    public void timeAndWeekdaysAreSavedAndADailyCheckedAlarmRegistered() {
        AppTestSupport.signIn("13830000901", "abc123", "小周");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.ll_settings_notify_measure).performClick();
        // The intent is taken from the settings click so the reminder screen starts with exactly
        // what settings passed it.
        Intent start = shadowOf(settings.get()).getNextStartedActivity();
        // Pausing settings here lets the resume near the end run its resume step and show the
        // saved values.
        settings.pause();
        NotifyMeasureActivity activity = Robolectric.buildActivity(NotifyMeasureActivity.class, start).setup().get();
        TextView time = activity.findViewById(R.id.tv_notify_measure_time);
        TextView repeated = activity.findViewById(R.id.tv_notify_measure_repeated);
        // Defaults before any change: 8:00 with every day chosen.
        assertEquals("8:00", time.getText().toString());
        assertEquals("每天", repeated.getText().toString());

        // The wheel indexes map straight onto hour and minute: item 21 and item 5 give "21:05",
        // with the minute padded to two digits.
        activity.findViewById(R.id.ll_notify_measure_time).performClick();
        ((WheelView) popup().findViewById(R.id.wv_value_one)).setCurrentItem(21);
        ((WheelView) popup().findViewById(R.id.wv_value_two)).setCurrentItem(5);
        popup().findViewById(R.id.submit).performClick();
        assertEquals("21:05", time.getText().toString());
        toggleDays(activity, 6, 7);
        // Every chosen day is followed by a comma, including the last.
        assertEquals("周一,周二,周三,周四,周五,", repeated.getText().toString());
        // The title's right button saves and closes the screen, which the asserts below rely on.
        activity.findViewById(R.id.btn_title_right).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(PreferencesUtils.User.getBoolean("NOTIFICATION", false));
        assertTrue(PreferencesUtils.User.getBoolean("NOTIFICATION_WEEK", false));
        assertEquals("21:05", PreferencesUtils.User.getString("NOTIFICATION_TIME", ""));
        // Weekdays are stored as their numbers 1..7, again each followed by a comma.
        assertEquals("1,2,3,4,5,", PreferencesUtils.User.getString("NOTIFICATION_REPEATED", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm();
        // With weekdays chosen the alarm repeats once a day; its trigger time formats back to the
        // chosen "21:05".
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("21:05", AlarmUtils.getTime(alarm.getTriggerAtMs()));
        // The PendingIntent's saved intent shows the alarm is addressed to AlarmReceiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        settings.resume();
        assertEquals("周一,周二,周三,周四,周五,", ((TextView) settings.get().findViewById(R.id.tv_settings_measure_week)).getText().toString());
        assertEquals("21:05", ((TextView) settings.get().findViewById(R.id.tv_settings_measure_time)).getText().toString());
    }

    @Test
    public void noWeekdayChosenRegistersASingleAlarm() {
        AppTestSupport.signIn("13830000902", "abc123", "小周");
        NotifyMeasureActivity activity = Robolectric.buildActivity(NotifyMeasureActivity.class).setup().get();
        toggleDays(activity, 1, 2, 3, 4, 5, 6, 7);
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_notify_measure_repeated)).getText().toString());
        activity.findViewById(R.id.btn_title_right).performClick();

        // Each default passed here is the opposite of the expected value, so a missing key fails
        // the assert instead of passing.
        assertFalse(PreferencesUtils.User.getBoolean("NOTIFICATION_WEEK", true));
        assertEquals("", PreferencesUtils.User.getString("NOTIFICATION_REPEATED", "1"));
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm();
        // An interval of 0 means the alarm does not repeat; it keeps the default 8:00.
        assertEquals(0, alarm.getIntervalMs());
        assertEquals("8:00", AlarmUtils.getTime(alarm.getTriggerAtMs()));
    }

    @Test
    public void settingsBoxSwitchesTheReminderWhoseAlarmReachesTheReceiver() {
        AppTestSupport.signIn("13830000903", "abc123", "小周");
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.cb_settings_notify);

        // Each click flips NOTIFICATION; the third click turns it on again, and the alarm is read
        // only after that.
        box.performClick();
        assertTrue(PreferencesUtils.User.getBoolean("NOTIFICATION", false));
        box.performClick();
        assertFalse(PreferencesUtils.User.getBoolean("NOTIFICATION", true));
        box.performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm();
        // The alarm from the settings checkbox repeats every 60 seconds, unlike the daily one from
        // the reminder screen.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        // the alarm goes off at the reminder time
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        // Storing the trigger time as the reminder time keeps the stored time in step with the
        // clock set above.
        PreferencesUtils.User.putString("NOTIFICATION_TIME", AlarmUtils.getTime(alarm.getTriggerAtMs()));
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // Idling the main looper lets the broadcast reach AlarmReceiver before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification: its text is notification_test, and tapping it opens
        // LaunchActivity.
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.notification_test), shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LaunchActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
