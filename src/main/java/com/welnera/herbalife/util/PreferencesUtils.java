/*
 * Persists app settings in Android SharedPreferences through two groups of static accessors that
 * share the Context stored by init. Client reads and writes one fixed file, PREFERENCE_NAME, which
 * holds login state such as the login id, token, phone and auto-login flag. User reads and writes
 * a second file named after the login id Client currently holds, so each account gets its own
 * settings, and User works only while that id is positive. Until init has run, every typed put
 * returns false and every typed get returns its default. Writes use commit, so they finish before
 * the method returns.
 */
package com.welnera.herbalife.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.log.LogManager;

public class PreferencesUtils {

    /**
     * Log tag used by the debug output of both nested classes.
     */
    public static final String TAG = "preferenceUtils";

    /**
     * Name of the single file Client uses; User's files are named by login id instead.
     */
    public static final String PREFERENCE_NAME = "scintakes_preference";

    public static final String NEW_INFO_NOTIFY = "new_info_notify";

    public static final String IS_SHOWED_NEW_GUIDE = "is_showed_new_guide";

    public static final String IS_SHOWED_WEIDU_NEW_GUIDE = "is_showed_weidu_new_guide";

    public static final String VIBRATE = "vibrate";

    public static final String SOUND = "sound";

    public static final String IS_SHOWED_VOICE_HELP = "is_showed_voice_help";
    
    /**
     * Set by init and never cleared. It is null until then, and both getPreferences methods check
     * for that before opening a file.
     */
    private static Context mContext;
    
    /**
     * 初始化操作,保存Context供后续读写使用
     * 
     * @param context
     */
    public static void init(Context context){
        // Stored as given. Readers go through its application context, except Client.clearKey,
        // which opens the file from this object directly.
        mContext = context;
        
    }


    /**
     * Typed accessors for the fixed file PREFERENCE_NAME. Its contents stay put when the account
     * changes, and its USER_LOGIN_ID entry decides which file User opens.
     */
    public static final class Client {

        public static final String USER_PHONE = "user_encrypted_phone";

        /**
         * Stored as an int. A missing entry reads as -1 through getInt, and any value of 0 or
         * below leaves User without a file.
         */
        public static final String USER_LOGIN_ID = "user_login_id";

        public static final String CLIENT_AUTO_LOGIN = "client_auto_login";

        public static final String CLIENT_TOKEN = "client_token";

        public static final String USER_PASSWORD = "user_password";

        /**
         * Returns null before init, and the typed methods below treat that as nothing stored.
         */
        private static SharedPreferences getPreferences() {
            return mContext!= null ? mContext
                    .getApplicationContext().getSharedPreferences(
                            PREFERENCE_NAME, Context.MODE_PRIVATE) : null;
        }

        /**
         * Writes the phone, the auto-login flag and the password as three separate commits. The
         * login id and token entries are left as they were. user must not be null, because
         * getPhone is called on it.
         */
        public static void saveCurrentUser(UserInfoEntity user, String pwd,
                boolean autologin) {

            putString(USER_PHONE, user.getPhone());
            putBoolean(CLIENT_AUTO_LOGIN, autologin);
            putString(USER_PASSWORD, pwd);
        }

        /**
         * Removes the session entries but keeps USER_PHONE. Once USER_LOGIN_ID is gone, getInt
         * returns -1, so User finds no file and returns defaults, while the per-id file itself is
         * not deleted.
         */
        public static void clearCurrentUser() {
            clearKey(USER_PASSWORD);
            clearKey(CLIENT_AUTO_LOGIN);
            clearLoginUserId();
            clearToken();
        }

        /**
         * True only when the app reports a login and the stored flag is true; the flag reads false
         * when it is absent or before init.
         */
        public static boolean isCanLogin() {
            boolean auto = getBoolean(CLIENT_AUTO_LOGIN);
            return STApp.getApp().isLogin() && auto;
        }

        /**
         * Returns -1 when no id is stored or before init.
         */
        public static int getLoginUserId() {
            return getInt(USER_LOGIN_ID);
        }

        public static void clearLoginUserId() {
            clearKey(USER_LOGIN_ID);
        }

        public static String getToken() {
            return getString(CLIENT_TOKEN);
        }

        public static void clearToken() {
            clearKey(CLIENT_TOKEN);
        }

        /**
         * Logs only the key, while User.putString also logs the value. Returns false when there is
         * no file, otherwise the commit result.
         */
        public static boolean putString(String key, String value) {
            LogManager.getLogger().d(TAG, "putString key: " + key);
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            return editor.commit();
        }

        /**
         * Requires init to have run, because mContext is used here without the null check that
         * getPreferences makes. It opens the same named file.
         */
        public static void clearKey(String key) {
            SharedPreferences settings = mContext.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            if (settings == null)
                return;
            settings.edit().remove(key).commit();
        }

        public static String getString(String key) {
            return getString(key, null);
        }

        /**
         * Returns defValue both when init has not run and when the key is missing.
         */
        public static String getString(String key, String defValue) {
            SharedPreferences settings = getPreferences();
            LogManager.getLogger().d(
                    TAG,
                    "getString key: " + key);
            return settings != null ? settings.getString(key, defValue)
                    : defValue;
        }

        public static boolean putInt(String key, int value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            return editor.commit();
        }

        public static int getInt(String key) {
            return getInt(key, -1);
        }

        public static int getInt(String key, int defValue) {
            SharedPreferences settings = getPreferences();
            int result = defValue;
            // SharedPreferences.getInt throws ClassCastException when the key holds another type,
            // such as a String. result has not been reassigned at that point, so the catch returns
            // defValue.
            try {
                result = settings != null ? settings.getInt(key, defValue)
                        : defValue;
            } catch (Exception e) {
                return result;
            }
            return result;
        }

        public static boolean putLong(String key, long value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            return editor.commit();
        }

        public static long getLong(String key) {
            return getLong(key, -1l);
        }

        /**
         * Unlike getInt, there is no try block here, so a non-long value under the key throws to
         * the caller.
         */
        public static long getLong(String key, long defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getLong(key, defValue)
                    : defValue;
        }

        public static boolean putFloat(String key, float value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }

        public static float getFloat(String key) {
            return getFloat(key, -1f);
        }

        public static float getFloat(String key, float defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getFloat(key, defValue)
                    : defValue;
        }

        public static boolean putBoolean(String key, boolean value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }

        public static boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public static boolean getBoolean(String key, boolean defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getBoolean(key, defValue)
                    : defValue;
        }

        /**
         * Empties the whole Client file, login id included, which also cuts User off from its file
         * until a new positive id is stored.
         */
        public static void clear() {
            
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return;
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
        }

    }
    
    
    /**
     * Same set of accessors as Client, but each call reopens the file for the login id stored at
     * that moment, so changing the id redirects every later read and write.
     */
    public static final class User{

        public static final String USER_SHOW_LIST = "user_show_list";
        public static final String USER_HAS_HOT_MESSAGE = "user_has_hot_message";
        public static final String USER_PUSH_CLIENT_ID = "user_push_client_id";
        public static final String NOTIFICATION = "NOTIFICATION";
        public static final String NOTIFICATION_WEEK = "NOTIFICATION_WEEK";
        public static final String NOTIFICATION_REPEATED = "NOTIFICATION_REPEATED";
        public static final String NOTIFICATION_TIME = "NOTIFICATION_TIME";
        public static final String USER_CONSUMPTIONCAL = "USER_CONSUMPTIONCAL";
        public static final String USER_INTAKECAL = "USER_INTAKECAL";
        
        
        private static SharedPreferences getPreferences() {
            SharedPreferences preferences = null;
            // No login id (absent reads as -1), a stored 0, or no init yields no file. Puts then
            // return false, gets return their defaults, and clear does nothing.
            if (mContext != null && Client.getInt(Client.USER_LOGIN_ID) > 0) {
                // The file name is the id in decimal, so id 42 opens file "42". The id is read a
                // second time here through Client.getInt.
                preferences = mContext.getApplicationContext().getSharedPreferences(Client.getInt(Client.USER_LOGIN_ID) + "",
                        Context.MODE_PRIVATE);
            }
            return preferences;

        }
        
        /**
         * Logs both the key and the value, unlike Client.putString.
         */
        public static boolean putString(String key, String value) {
            LogManager.getLogger().d(TAG, "putString key: " + key
                    + " value: " + value);
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            return editor.commit();
        }
        
        /**
         * Unlike Client.clearKey, this goes through getPreferences, so without init or a login id
         * it returns quietly.
         */
        public static void clearKey(String key) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return;
            settings.edit().remove(key).commit();
        }
        

        public static String getString(String key) {
            return getString(key, null);
        }

        /**
         * Reads the value twice: once for the log line and once to return it.
         */
        public static String getString(String key, String defValue) {
            SharedPreferences settings = getPreferences();
            LogManager.getLogger().d(
                    TAG,
                    "getString key: " + key
                            + " value: "
                            + (settings != null ? settings.getString(key, defValue) : defValue));
            return settings != null ? settings.getString(key, defValue)
                    : defValue;
        }

        public static boolean putInt(String key, int value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            return editor.commit();
        }

        public static int getInt(String key) {
            return getInt(key, -1);
        }

        /**
         * There is no try block here, so a key holding another type throws ClassCastException to
         * the caller, unlike Client.getInt.
         */
        public static int getInt(String key, int defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getInt(key, defValue)
                    : defValue;
        }

        public static boolean putLong(String key, long value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            return editor.commit();
        }

        public static long getLong(String key) {
            return getLong(key, -1l);
        }

        public static long getLong(String key, long defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getLong(key, defValue)
                    : defValue;
        }

        public static boolean putFloat(String key, float value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }

        public static float getFloat(String key) {
            return getFloat(key, -1f);
        }

        public static float getFloat(String key, float defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getFloat(key, defValue)
                    : defValue;
        }

        public static boolean putBoolean(String key, boolean value) {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        }

        public static boolean getBoolean(String key) {
            return getBoolean(key, false);
        }

        public static boolean getBoolean(String key, boolean defValue) {
            SharedPreferences settings = getPreferences();
            return settings != null ? settings.getBoolean(key, defValue)
                    : defValue;
        }

        /**
         * Empties only the current user's file; the Client file and other users' files are
         * untouched.
         */
        public static void clear() {
            SharedPreferences settings = getPreferences();
            if (settings == null)
                return;
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
        }
    }

    

}
