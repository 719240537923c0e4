/*
 * Stand-in for the moacreative library's MCLog (no registry serves it): android.util.Log, with
 * debug lines only while MCConfig's debug flag is on.
 */
package com.moacreative.utils;

import android.util.Log;

import com.moacreative.MCConfig;

public class MCLog {

    public static void d(String tag, String msg) {
        if (MCConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(String.valueOf(MCConfig.getAppName()), msg);
    }
}
