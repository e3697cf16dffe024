/*
 * Static helpers for Android views and device data: dp to pixel conversion, underlined text, a
 * device identifier, fixed-decimal formatting of floats, hiding the soft keyboard and short
 * toasts. The methods share no state, so they can be called in any order.
 */
package com.welnera.herbalife.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

public class AndroidUtil {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of cutting off the
     * fraction: 3dp at density 1.5 is 4.5 + 0.5 = 5px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static void drawUnderLineWithTextView(TextView tv) {
        // OR-ing in the flag keeps the paint's other flags, such as bold, in place.
        tv.getPaint().setFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
    }

    /**
     * The device id when the system still hands it out, otherwise the ANDROID_ID of the device.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            // Thrown when the app lacks the phone-state permission; the identifier then falls back
            // to ANDROID_ID, the same as for an empty device id.
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * Rounds half up to the given decimals, always with a '.' separator: 54.043f, 1 gives "54.0".
     */
    public static String getStringByFloat(float value, int decimals) {
        // Float.toString gives the shortest decimal for the float, so 2.345f scales to "2.35"; a
        // BigDecimal built from the float itself would carry its binary expansion into the
        // rounding.
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Hides the keyboard shown for view, or for the focused view of the activity when view is null.
     */
    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        // Nothing has focus, so the decor view supplies the window token the keyboard is bound to.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
