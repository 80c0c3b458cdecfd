/*
 * Reads and writes one private SharedPreferences file, fetched again on every call, through typed
 * get and set pairs. Switches read through flag default to true, so an unset key counts as on.
 * Per-account and per-ring switches add the id to a fixed prefix, giving each account or ring its
 * own key, and refresh times add the list's key after "lastUpdate_". Every write uses apply, which
 * changes the in-memory values at once and writes to disk later, so a read right after a write
 * already sees the new value.
 */
package com.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.Date;

/**
 * The app's settings and small saved values: the signed-in account, the message and shake
 * switches (each on until turned off), and when each list was last refreshed.
 */
public class SPHelper {

    private static final String FILE = "qy_settings";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_PWD = "userPwd";
    private static final String KEY_CURRENT_USER_ID = "currentUserId";
    private static final String KEY_FORCED_OFFLINE = "forcedOffline";
    private static final String KEY_SHAKE_VIBRATOR = "shakeBookVibrator";
    private static final String KEY_SHAKE_VOICE = "shakeBookVoice";

    /**
     * MODE_PRIVATE keeps the file to this app; Utils.getApp supplies the application context, so
     * no caller has to pass one.
     */
    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static boolean flag(String key) {
        // True is the default, so a switch counts as on until false is stored.
        return preferences().getBoolean(key, true);
    }

    private static void setFlag(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * The account the old sign-in screen fills in.
     */
    public static void saveUserName(String userName) {
        preferences().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getUserName() {
        // Both this and getUserPwd return "" when nothing is stored under the key.
        return preferences().getString(KEY_USER_NAME, "");
    }

    public static String getUserPwd() {
        return preferences().getString(KEY_USER_PWD, "");
    }

    public static void saveCurrentUserId(String userId) {
        preferences().edit().putString(KEY_CURRENT_USER_ID, userId).apply();
    }

    /**
     * The user saved by saveCurrentUserId, "" when there is none.
     */
    public static String getTargetUserId() {
        return preferences().getString(KEY_CURRENT_USER_ID, "");
    }

    public static void removeTargetUserId() {
        // After removal, getTargetUserId returns "" again.
        preferences().edit().remove(KEY_CURRENT_USER_ID).apply();
    }

    public static void putForcedOfflineFlag(boolean forced) {
        preferences().edit().putBoolean(KEY_FORCED_OFFLINE, forced).apply();
    }

    /**
     * When the list saved under key was last refreshed, in epoch milliseconds; 0 for never.
     */
    public static long getLastUpdateTime(String key) {
        // E.g. key "contacts" reads "lastUpdate_contacts", the same name that setLastUpdateTime
        // writes.
        return preferences().getLong("lastUpdate_" + key, 0);
    }

    public static void setLastUpdateTime(Date time, String key) {
        // Stores Date.getTime(), in epoch milliseconds; a null time throws NullPointerException.
        preferences().edit().putLong("lastUpdate_" + key, time.getTime()).apply();
    }

    public static boolean getShakeBookVibratorFlag() {
        return flag(KEY_SHAKE_VIBRATOR);
    }

    public static void setShakeBookVibratorFlag(boolean on) {
        setFlag(KEY_SHAKE_VIBRATOR, on);
    }

    public static boolean getShakeBookVoiceFlag() {
        return flag(KEY_SHAKE_VOICE);
    }

    public static void setShakeBookVoiceFlag(boolean on) {
        setFlag(KEY_SHAKE_VOICE, on);
    }

    public static boolean getNewMsgFlagNotify(String userId) {
        // E.g. user "7" has the key "newMsgNotify_7"; a null id becomes "newMsgNotify_null", one
        // key shared by every such call.
        return flag("newMsgNotify_" + userId);
    }

    public static void setNewMsgFlagNotify(String userId, boolean on) {
        setFlag("newMsgNotify_" + userId, on);
    }

    public static boolean getNewMsgComVoiceFlag(String userId) {
        return flag("newMsgVoice_" + userId);
    }

    public static void setNewMsgComVoiceFlag(String userId, boolean on) {
        setFlag("newMsgVoice_" + userId, on);
    }

    public static boolean getNewMsgVibratorFlag(String userId) {
        return flag("newMsgVibrator_" + userId);
    }

    public static void setNewMsgVibratorFlag(String userId, boolean on) {
        setFlag("newMsgVibrator_" + userId, on);
    }

    /**
     * Whether messages of the ring (group) notify; on until turned off.
     */
    public static boolean getNotifyRingMsg(String groupId) {
        return flag("notifyRing_" + groupId);
    }
}
