/*
 * Every call emits its line at once; nothing is buffered here.
 */
package com.telelogos.util;

import android.util.Log;

/**
 * Writes one line to the Android log: the class is the tag, the method leads the message, and
 * level ("DEBUG", "INFO" or "ERROR") names the priority.
 */
public abstract class Logger {
    public static void log(String className, String methodName, String level, String message) {
        // Only the exact uppercase words ERROR and DEBUG match; anything else, null included,
        // gives INFO, and calling equals on the constant keeps a null level from throwing.
        int priority = "ERROR".equals(level) ? Log.ERROR : "DEBUG".equals(level) ? Log.DEBUG : Log.INFO;
        Log.println(priority, className, methodName + ": " + message);
    }
}
