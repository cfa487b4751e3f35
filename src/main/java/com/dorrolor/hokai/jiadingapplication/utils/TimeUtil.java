/*
 * Formats millisecond timestamps, either with a fixed pattern or as a relative Chinese label
 * measured against the current clock. getStandardDate parses the text and computes the age. It
 * then checks bands from newest to oldest, using calendar-day comparisons in the default time zone
 * for the today and yesterday cases.
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化：服务器的时间都是毫秒时间戳。
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 按给定格式格式化毫秒时间戳，如 getDateFormatStr(t, "yyyy年MM月dd日")
     */
    public static String getDateFormatStr(long time, String pattern) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; it
        // formats in the default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒时间戳转成 "yyyy-MM-dd HH:mm"
     */
    public static String getDateToString(long time) {
        return getDateFormatStr(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒时间戳（字符串）转成相对时间：刚刚、N分钟前、N小时前、昨天 HH:mm、N天前，
     * 再早的显示日期；不是数字的原样返回。
     */
    public static String getStandardDate(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(timeStr.trim());
        } catch (NumberFormatException e) {
            return timeStr;
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        // Negative ages, from timestamps in the future, also land here.
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY && isSameDay(now, time)) {
            return diff / HOUR + "小时前";
        } else if (isSameDay(now - DAY, time)) {
            return "昨天 " + getDateFormatStr(time, "HH:mm");
        } else if (diff < 7 * DAY) {
            // An age between 24 and 48 hours that falls on the day before yesterday reaches here
            // with diff / DAY == 1; the floor of 2 keeps it from showing 1天前.
            return Math.max(2, diff / DAY) + "天前";
        } else if (isSameYear(now, time)) {
            return getDateFormatStr(time, "MM月dd日");
        }
        return getDateFormatStr(time, "yyyy年MM月dd日");
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }
}
