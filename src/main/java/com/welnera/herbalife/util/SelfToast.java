/*
 * Keeps the one toast on screen in a static field and cancels it before each new message is shown.
 */
package com.welnera.herbalife.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one on screen instead of queueing behind it.
 */
public class SelfToast {
    private static Toast toast;

    public static void showToast(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }
}
