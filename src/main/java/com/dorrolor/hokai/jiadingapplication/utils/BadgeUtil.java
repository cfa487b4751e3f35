/*
 * All changes go through setBadgeCount, which first saves the clamped number and then broadcasts
 * it. getBadgeCount therefore returns the last value sent even if no launcher reacts, and
 * resetBadgeCount is setBadgeCount with 0.
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：数字存在 SharedPreferences 里（getBadgeCount 读回），
 * 并用启动器通用的 BADGE_COUNT_UPDATE 广播通知桌面。
 */
public class BadgeUtil {
    private static final String SP_NAME = "badge";
    private static final String KEY_COUNT = "badge_count";
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * 设置角标数字，小于 0 按 0 处理
     */
    public static void setBadgeCount(Context context, int count) {
        // E.g. -3 is saved and broadcast as 0.
        if (count < 0) {
            count = 0;
        }
        // apply writes to disk in the background, but getBadgeCount sees the new value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_COUNT, count).apply();

        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The extra naming the app's launch activity is left out when it cannot be found.
        String launcherClass = getLauncherClassName(context);
        if (launcherClass != null) {
            intent.putExtra("badge_count_class_name", launcherClass);
        }
        context.sendBroadcast(intent);
    }

    /**
     * 当前角标数字
     */
    public static int getBadgeCount(Context context) {
        // Gives 0 when no count was ever saved.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0);
    }

    /**
     * 清除角标
     */
    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }

    /**
     * Null when the package has no launch intent or that intent names no component.
     */
    private static String getLauncherClassName(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return null;
        }
        ComponentName component = launch.getComponent();
        return component == null ? null : component.getClassName();
    }
}
