/*
 * Checks ActivityStackManager lookups by class and by occurrence, the current top activity, and
 * that STApp.finishAllGuestActivity finishes the GuestActivity screens but leaves MainPageActivity
 * running.
 */
package com.welnera.herbalife;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnera.herbalife.activity.coach.GuestActivity1;
import com.welnera.herbalife.activity.coach.GuestActivity3;
import com.welnera.herbalife.activity.coach.GuestActivity5;
import com.welnera.herbalife.activity.display.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    @Test
    public void findsTheGuestScreensThatFinishAllGuestActivityCloses() {
        ActivityStackManager manager = STApp.getApp().getActivityStackManager();
        // get() creates each activity without running its lifecycle, so only the manager's stack
        // and the finish flags are involved.
        Activity mainPage = Robolectric.buildActivity(MainPageActivity.class).get();
        Activity guest1 = Robolectric.buildActivity(GuestActivity1.class).get();
        Activity guestPage = Robolectric.buildActivity(MainPageActivity.class).get();
        Activity guest3 = Robolectric.buildActivity(GuestActivity3.class).get();
        manager.pushActivity(mainPage);
        manager.pushActivity(guest1);
        // A second MainPageActivity sits between the guest screens, so the stack holds two
        // instances of one class.
        manager.pushActivity(guestPage);
        manager.pushActivity(guest3);

        assertSame(guest1, manager.getActivityFromStack(GuestActivity1.class));
        // Index 2 selects the second MainPageActivity pushed; GuestActivity5 was never pushed, so
        // its lookup is null.
        assertSame(guestPage, manager.getActivityFromStack(MainPageActivity.class, 2));
        assertNull(manager.getActivityFromStack(GuestActivity5.class));
        assertSame(guest3, manager.currentActivity());

        STApp.getApp().finishAllGuestActivity();
        assertTrue(guest1.isFinishing());
        assertTrue(guest3.isFinishing());
        assertFalse(mainPage.isFinishing());

        // Removing the second instance leaves no second occurrence, while the plain lookup still
        // finds the first one.
        manager.popActivity(guestPage);
        assertNull(manager.getActivityFromStack(MainPageActivity.class, 2));
        assertSame(mainPage, manager.getActivityFromStack(MainPageActivity.class));
    }
}
