/*
 * Static wrappers that send every message to Android's Log under one fixed tag. Output is gated by
 * the compile-time DEBUG constant, which is false, so every call does nothing until it is set to
 * true.
 */
package com.telvovan.commlib.util;

import android.util.Log;

public class LogUtil {
    private static final boolean DEBUG = false;
    private static final String TAG = "wdw";

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, msg);
    }

    /**
     * The two-argument forms join the caller label and the message with one space, e.g. from
     * "Main" and msg "start" log "Main start".
     */
    public static void d(String from, String msg) {
        if (DEBUG) Log.d(TAG, from + " " + msg);
    }

    public static void i(String from, String msg) {
        if (DEBUG) Log.i(TAG, from + " " + msg);
    }

    public static void e(String from, String msg) {
        if (DEBUG) Log.e(TAG, from + " " + msg);
    }

    public static void v(String from, String msg) {
        if (DEBUG) Log.v(TAG, from + " " + msg);
    }

    public static void w(String from, String msg) {
        if (DEBUG) Log.w(TAG, from + " " + msg);
    }

    public static void e(Throwable e) {
    }

    public static void w(Throwable e) {
    }
}
