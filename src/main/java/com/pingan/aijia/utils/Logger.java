/*
 * Forwards messages to android.util.Log at five levels, each call gated by Constants.IS_DEBUG.
 * Because that flag is a compile-time constant, setting it false turns every method into a no-op.
 */
package com.pingan.aijia.utils;

import android.util.Log;

/**
 * 应用日志，只在 Constants.IS_DEBUG 时输出到 logcat。
 * SDK 的文件日志另见 com.pingan.driverway.utils.Logger（写 /sdcard/pa）。
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            // String.valueOf turns a null message into the text "null", so Log never receives
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        if (Constants.IS_DEBUG) {
            // The Throwable's toString becomes the message, and passing the Throwable again makes
            // Log append its stack trace.
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
