/*
 * Writes error-level logs only while DEBUG is true; a null message prints as "null".
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.util.Log;

/**
 * 调试日志：DEBUG 为 false 时不输出。
 */
public class LogDebug {
    public static boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
