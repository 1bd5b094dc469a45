/*
 * Prints network log lines to Android's Log, using one shared Settings object. Nothing is printed
 * until init turns logging on and sets the tag. After that, each message is prefixed with the
 * thread name and some caller stack frames, as the settings say. The three public methods differ
 * only in log priority.
 */
package com.raltedor.retrofit2.logger;

import android.util.Log;

/**
 * | 类描述:  网络请求日志，HttpConfig在Debug模式下用日志标识初始化，初始化之前不打印.
 * | 类名称:  Logger
 */
public final class Logger {

    /**
     * This object is shared by init and every print call, so changes made through the returned
     * Settings apply to all later messages.
     */
    private static final Settings settings = new Settings();

    private Logger() {
    }

    /**
     * 打开日志并设置日志标识，返回的设置可继续链式调整
     */
    public static Settings init(String tag) {
        settings.tag = tag;
        settings.enabled = true;
        return settings;
    }

    public static void show(String title, String message) {
        print(Log.DEBUG, title, message);
    }

    public static void warn(String title, String message) {
        print(Log.WARN, title, message);
    }

    public static void error(String title, String message) {
        print(Log.ERROR, title, message);
    }

    private static void print(int priority, String title, String message) {
        if (!settings.enabled) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (settings.showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // 0 is print, 1 the Logger method, 2 the code that called Logger.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // With the default settings the loop prints trace[2] and trace[3], which are the caller
        // and the caller's caller. A methodOffset of 1 would start at trace[3] instead. The
        // trace.length bound stops the loop early when the stack is shallower.
        for (int i = 2 + settings.methodOffset, n = 0; i < trace.length && n < settings.methodCount; i++, n++) {
            text.append(trace[i]).append('\n');
        }
        text.append(title).append(message);
        Log.println(priority, settings.tag, text.toString());
    }

    /**
     * 日志格式设置
     */
    public static final class Settings {
        private String tag = "http-log";
        private boolean enabled;
        private boolean showThreadInfo = true;
        private int methodCount = 2;
        private int methodOffset;

        private Settings() {
        }

        public Settings hideThreadInfo() {
            showThreadInfo = false;
            return this;
        }

        /**
         * 每条日志附带的调用栈行数
         */
        public Settings methodCount(int methodCount) {
            // Negative counts are clamped to 0, which prints no stack lines at all.
            this.methodCount = Math.max(0, methodCount);
            return this;
        }

        /**
         * 调用栈跳过的层数
         */
        public Settings methodOffset(int methodOffset) {
            // Clamping at 0 keeps the loop from starting inside Logger's own frames.
            this.methodOffset = Math.max(0, methodOffset);
            return this;
        }
    }
}
