/*
 * Writes messages to Android's log at error level under fixed tags; d writes only while the shared
 * static isDebug flag is true.
 */
package cool.likecrazy.at.utils;

import android.util.Log;

public class Logger {
    static public boolean isDebug = false;
    static public boolean isSuper = false;
    static public boolean isBeta = false;

    public static void exception(String e) {
        Log.e("EXCEPTION", e);
    }
    public static void e(String e) {
        Log.e("E", e);
    }

    public static void d(String e) {
        if ( isDebug )
            Log.e("DEBUG", e);
    }
}
