/*
 * Stores strings and booleans in one private preferences file named by FILE_NAME, which is opened
 * from the given context on each call.
 */
package com.raltedor.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存储，所有键存于同一个文件
 */
public class SharedPrefs {
    private static final String FILE_NAME = "shna_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key has never been saved.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, so the call returns before the write finishes.
        // Reads in this process see the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 布尔开关是否已保存为 true
     */
    public static boolean isSaved(Context context, String key) {
        // A key that has never been saved counts as false.
        return getBoolean(context, key, false);
    }
}
