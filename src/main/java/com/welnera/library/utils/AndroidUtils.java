/*
 * Reads the app's own version name and code from PackageManager, logging the error and returning a
 * fallback value when the package info cannot be found.
 */
package com.welnera.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /** The versionName of the app, or "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo, which already carries the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The versionCode of the app, or 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
