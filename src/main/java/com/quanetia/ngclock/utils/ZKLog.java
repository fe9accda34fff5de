/*
 * Forwards debug and error messages to android.util.Log under the caller's tag; the three-argument
 * error form also logs the throwable's stack trace.
 */
package com.quanetia.ngclock.utils;

import android.util.Log;

/**
 * Log wrapper.
 */
public class ZKLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
