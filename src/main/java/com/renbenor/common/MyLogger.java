package com.renbenor.common;

import android.util.Log;

/**
 * Every message is written under the single tag TAG.
 */
public class MyLogger {
    private static final String TAG = "XLog-android";
    /**
     * Priority constant for the println method; use MyLogger.d.
     */
    public static final int DEBUG = 3;

    /**
     * Priority constant for the println method; use MyLogger.v.
     */
    public static final int VERBOSE = 2;

    /**
     * Priority constant for the println method; use MyLogger.i.
     */
    public static final int INFO = 4;

    /**
     * Priority constant for the println method; use MyLogger.w.
     */
    public static final int WARN = 5;

    /**
     * Priority constant for the println method; use MyLogger.e.
     */
    public static final int ERROR = 6;

    /**
     * Priority constant for the println method.
     */
    public static final int ASSERT = 7;

    /**
     * Defaults to false, so v and d print nothing until this is set. i, w, e and wtf always log.
     */
    public static boolean isPrint;


    public static void v(String msg) {
        if(isPrint) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if(isPrint) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
    /**
     * Depending on system settings, Log.wtf can end the process.
     */
    public static void wtf(String msg) {
        Log.wtf(TAG, msg);
    }
}
