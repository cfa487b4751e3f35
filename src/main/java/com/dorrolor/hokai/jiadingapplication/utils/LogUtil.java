/*
 * Logs at error level under a given tag or the fixed default while isDebug is true; String.valueOf
 * prints null messages as "null".
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.util.Log;

/**
 * 日志工具：不带 tag 时用默认 tag；isDebug 为 false 时不输出。
 */
public class LogUtil {
    private static final String TAG = "zmm";
    public static boolean isDebug = true;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
