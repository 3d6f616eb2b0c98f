package cool.likecrazy.at.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in one preferences file. A missing value reads as "", 0, 0L
 * or false.
 */
public class SharedPreferenceUtil {

    private static final String PREF_NAME = "at_preference";

    /**
     * Read for a last-event key that was never written: older than any event reply, so every
     * event not yet opened shows as new. Same default as DateUtils.isCheckMatchedNew.
     */
    private static final String LAST_EVENT_DEFAULT = "2016-11-29 00:00:00";

    private static SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringSharedPreference(Context mContext, String key) {
        return getPreferences(mContext).getString(key, "");
    }

    public static void putStringSharedPreference(Context mContext, String key, String value) {
        getPreferences(mContext).edit().putString(key, value).apply();
    }

    /**
     * Last seen reply time of an event chat ("yyyy-MM-dd HH:mm:ss"), written with
     * putStringSharedPreference. Never "", so DateUtils can always parse it.
     */
    public static String getStringLastEventSharedPreference(Context mContext, String key) {
        String value = getStringSharedPreference(mContext, key);
        if (value.equals("")) value = LAST_EVENT_DEFAULT;
        return value;
    }

    public static int getIntSharedPreference(Context mContext, String key) {
        return getPreferences(mContext).getInt(key, 0);
    }

    public static void putIntSharePreference(Context mContext, String key, int value) {
        getPreferences(mContext).edit().putInt(key, value).apply();
    }

    public static long getLongSharedPreference(Context mContext, String key) {
        return getPreferences(mContext).getLong(key, 0L);
    }

    public static void putLongSharePreference(Context mContext, String key, long value) {
        getPreferences(mContext).edit().putLong(key, value).apply();
    }

    public static boolean getbooleanSharedPreference(Context mContext, String key) {
        return getPreferences(mContext).getBoolean(key, false);
    }

    public static void putbooleanSharedPreference(Context mContext, String key, boolean value) {
        getPreferences(mContext).edit().putBoolean(key, value).apply();
    }
}
