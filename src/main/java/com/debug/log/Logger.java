/*
 * Writes debug, info and error lines to Android's log, mostly under one fixed tag. The no-argument
 * forms log the stack frame of whoever called them, and trace() logs a whole stack. Null messages
 * are written as the text "null" through String.valueOf.
 */
package com.debug.log;

import android.util.Log;

/**
 * The app's debug log. Every Logger name in the sources stands for this one class.
 */
public class Logger {
    private static final String TAG = "FotoCollage";

    public static void log() {
        Log.d(TAG, caller());
    }

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void mark() {
        Log.d(TAG, caller());
    }

    /**
     * The new Throwable is made here, so the logged stack starts with this method and then lists
     * its callers.
     */
    public static void trace() {
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
    }

    public static void logItemCreated() {
        Log.d(TAG, caller());
    }

    /**
     * Gives the frame two steps up from here: index 0 is caller() itself and index 1 is log(),
     * mark() or logItemCreated(), so index 2 is the code that called them. With fewer than three
     * frames it gives an empty string.
     */
    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2].toString() : "";
    }
}
