/*
 * Global switches for the utility classes. Logging follows LogConfig's debug flag and tag, and
 * toasts are always on.
 */
package com.raltedor.utils;

/**
 * 工具类的全局开关
 */
public class UtilsConfig {

    public static boolean isLogEnabled() {
        return LogConfig.config.isDebug();
    }

    public static String getLogTag() {
        return LogConfig.config.getTag();
    }

    public static boolean isToastEnabled() {
        return true;
    }
}
