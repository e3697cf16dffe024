/*
 * Tracks the app's live activities in a single stack. Activities are pushed on creation and popped
 * on destruction, lookups walk the stack from the oldest entry, and exitApp empties it by
 * finishing whatever is still open.
 */
package com.welnera.herbalife;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities in the order they were created; the last one pushed is the current one.
 */
public class ActivityStackManager {
    /**
     * Index 0 is the oldest activity and the last element is the newest; iteration follows that
     * order.
     */
    private Stack<Activity> activityStack = new Stack<Activity>();

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Only removes the activity from the stack; callers pop from onDestroy, so it is finishing already.
     */
    public void popActivity(Activity activity) {
        // Removes the first entry equal to the argument; an activity that is not in the stack
        // leaves it unchanged.
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * The first activity of this class from the bottom of the stack, or null.
     */
    public Activity getActivityFromStack(Class<?> cls) {
        return getActivityFromStack(cls, 1);
    }

    /**
     * The n-th activity of this class counted from the bottom of the stack, or null when there are
     * fewer; e.g. n = 2 skips the main page of the tabs and gives the one opened after it.
     */
    public Activity getActivityFromStack(Class<?> cls, int n) {
        int found = 0;
        for (Activity activity : activityStack) {
            // Only the exact class matches, so a subclass instance is not counted; an n of 0 or
            // less never matches and gives null.
            if (activity.getClass().equals(cls)) {
                found++;
                if (found == n) {
                    return activity;
                }
            }
        }
        return null;
    }

    public int getActivityStackSize() {
        return activityStack.size();
    }

    public void exitApp() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            // Activities that are already finishing are only dropped, so finish is not called
            // twice; their later popActivity then finds nothing to remove.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
