/*
 * Thin static wrappers over android.util.Log at debug, info and error levels, with an optional
 * throwable.
 */
package com.gm88.gmutils;

import android.util.Log;

/**
 * The SDK's logging, to android.util.Log.
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log throws on a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
