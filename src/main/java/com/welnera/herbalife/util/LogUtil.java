/*
 * Wraps android.util.Log under one fixed tag and drops every message while the static flag is
 * false; setFlag changes that for all callers, and logging starts enabled.
 */
package com.welnera.herbalife.util;

import android.util.Log;

public class LogUtil {

	private static boolean flag = true; // 是否开启log日志

	private static String TAG = "herbalife";

	public static void setFlag(boolean flag) {
		LogUtil.flag = flag;
	}

	public static void I(String msg) {
		if (flag) {
			Log.i(TAG, msg);
		}

	}

	public static void E(String msg) {
		if (flag) {
			Log.e(TAG, msg);
		}
	}

	public static void D(String msg) {
		if (flag) {
			Log.d(TAG, msg);
		}
	}

	public static void W(String msg) {
		if (flag) {
			Log.w(TAG, msg);
		}
	}
}
