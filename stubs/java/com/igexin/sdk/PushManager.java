/*
 * The id is a local random UUID, ready once initialize returns, whereas the SDK's id comes later
 * from the Getui service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager: initialize makes this install's client id once and
 * keeps it in SharedPreferences; getClientid reads it back (null before the first initialize).
 */
public class PushManager {

    private static final String PREFERENCES_NAME = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (!preferences.contains(KEY_CLIENT_ID)) {
            preferences.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }
}
