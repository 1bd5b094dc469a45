/*
 * Formats millisecond timestamps as strings with the Chinese locale in the device's default time
 * zone.
 */
package com.raltedor.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，时间均为毫秒
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        // A new formatter is made on every call, so no SimpleDateFormat is ever shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatNoticeTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatCourseTime(long millis) {
        // Leaves out the year and uses Chinese month and day suffixes.
        return format("MM月dd日 HH:mm", millis);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDate() {
        return formatDate(getCurrentTime());
    }
}
