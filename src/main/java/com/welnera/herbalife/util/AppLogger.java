package com.welnera.herbalife.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Sends every entry under one tag. A null or empty message is swapped for a fixed text, so Log
 * never receives a null message.
 */
public class AppLogger {
    /**
     * Logging tag
     */
    protected static final String TAG = "scintakes";

    /**
     * Send a {@link Log#VERBOSE} log message.
     * @param msg
     * @see android.util.Log#v(String, String)
     */
    public static void v(String msg) {
        Log.v(TAG, buildMessage(msg));
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     * @param msg
     * @param thr
     * @see android.util.Log#v(String, String, Throwable)
     */
    public static void v(String msg, Throwable thr) {
        Log.v(TAG, buildMessage(msg), thr);
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     * @param msg
     * @see android.util.Log#d(String, String)
     */
    public static void d(String msg) {
        Log.d(TAG, buildMessage(msg));
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     * @param msg
     * @param thr
     */
    public static void d(String msg, Throwable thr) {
        Log.d(TAG, buildMessage(msg), thr);
    }

    /**
     * Send an {@link Log#INFO} log message.
     * @param msg
     * @see android.util.Log#i(String, String)
     */
    public static void i(String msg) {
        Log.i(TAG, buildMessage(msg));
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     * @param msg
     * @param thr
     * @see android.util.Log#i(String, String, Throwable)
     */
    public static void i(String msg, Throwable thr) {
        Log.i(TAG, buildMessage(msg), thr);
    }

    /**
     * Send a {@link Log#ERROR} log message.
     * @param msg
     * @see android.util.Log#e(String, String)
     */
    public static void e(String msg) {
        Log.e(TAG, buildMessage(msg));
    }

    /**
     * Send a {@link Log#WARN} log message.
     * @param msg
     * @see android.util.Log#w(String, String)
     */
    public static void w(String msg) {
        Log.w(TAG, buildMessage(msg));
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     * @param msg
     * @param thr
     * @see android.util.Log#w(String, String, Throwable)
     */
    public static void w(String msg, Throwable thr) {
        Log.w(TAG, buildMessage(msg), thr);
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     * @param thr
     * @see android.util.Log#w(String, String, Throwable)
     */
    public static void w(Throwable thr) {
        // Passes an empty message, so the entry always reads "failed null" followed by the stack
        // trace.
        Log.w(TAG, buildMessage(""), thr);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     * @param msg
     * @param thr
     * @see android.util.Log#e(String, String, Throwable)
     */
    public static void e(String msg, Throwable thr) {
        Log.e(TAG, buildMessage(msg), thr);
    }

    /**
     * Returns msg unchanged unless it is null or empty. For example, "x" gives "x" and "" gives
     * "failed null".
     */
    protected static String buildMessage(String msg) {
        return TextUtils.isEmpty(msg) ? "failed null" : msg;
    }
}
