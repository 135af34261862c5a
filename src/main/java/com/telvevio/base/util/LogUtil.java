/*
 * Both d overloads pass through one static flag; the one-argument form logs under the
 * internal_push tag.
 */
package com.telvevio.base.util;

import android.util.Log;

/**
 * The promotion SDK's log, off until setDebugModel(true).
 */
public class LogUtil {
    private static final String TAG = "internal_push";
    /**
     * The flag is static and shared by every caller, so one setDebugModel call switches logging
     * for all of them.
     */
    private static boolean sDebug = false;

    public static void setDebugModel(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
