/*
 * Static logging helpers over android.util.Log, all gated by the shared debugEnabled flag, which
 * is read from UtilsConfig when the class loads. The plain methods log under the shared tag, or
 * under a caller-supplied tag when it is non-empty, and replace an empty or null message with a
 * fixed placeholder. The primitive variants turn the value into text with String.valueOf. The
 * Throwable variants instead build their tag from the calling code's class, method and line via
 * callerTag, and pass the message and throwable through unchanged.
 */
package com.raltedor.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.raltedor.utils.UtilsConfig;

/**
 * 日志打印工具类
 */
public class LogUtils {
    /**
     * 是否打印日志
     */
    public static boolean debugEnabled = UtilsConfig.isLogEnabled();
    /**
     * 日志的tag
     */
    public static String tag = UtilsConfig.getLogTag();

    /**
     * Every attempt to create an instance throws, so the class is used only through its static
     * members.
     */
    public LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 调用方法的标记
     */
    private static String callerTag() {
        // Frame 0 is callerTag itself and frame 1 is the public logging method that called it, so
        // frame 2 is the code that called that method. Calling callerTag from any other depth
        // would report the wrong location.
        StackTraceElement targetStackTraceElement = new Throwable().getStackTrace()[2];
        String fullClassName = targetStackTraceElement.getClassName();
        // Keeps only the simple class name, so com.example.MainActivity becomes MainActivity; a
        // name with no dot stays whole because lastIndexOf returns -1.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = targetStackTraceElement.getMethodName();
        int lineNumber = targetStackTraceElement.getLineNumber();
        String tag = String.format("%s.%s(L:%d)", className, methodName, lineNumber);
        if (!TextUtils.isEmpty(LogUtils.tag)) {
            tag = LogUtils.tag + ":" + tag;
        }
        return tag;
    }


    public static void info(String message) {
        if (debugEnabled) {
            // TextUtils.isEmpty treats both null and an empty string as empty, so either one is
            // logged as the fixed placeholder text instead.
            Log.i(tag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static void verbose(String message) {
        if (debugEnabled) {
            Log.v(tag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void debug(String message) {
        if (debugEnabled) {
            Log.d(tag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void errorInt(int value) {
        if (debugEnabled) {
            // The primitive variants skip the empty check, since String.valueOf never yields an
            // empty string for these types.
            Log.e(tag, String.valueOf(value));
        }
    }

    public static final void errorDouble(double value) {
        if (debugEnabled) {
            Log.e(tag, String.valueOf(value));
        }
    }

    public static final void errorLong(long value) {
        if (debugEnabled) {
            Log.e(tag, String.valueOf(value));
        }
    }

    public static final void errorBool(boolean value) {
        if (debugEnabled) {
            Log.e(tag, String.valueOf(value));
        }
    }

    public static final void error(String message) {
        if (debugEnabled) {
            Log.e(tag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void infoTagged(String newTag, String message) {
        if (debugEnabled) {
            // A null or empty newTag falls back to the shared tag, so passing an empty tag gives
            // the same result as the untagged method.
            Log.i(TextUtils.isEmpty(newTag) ? tag : newTag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void debugTagged(String newTag, String message) {
        if (debugEnabled) {
            Log.d(TextUtils.isEmpty(newTag) ? tag : newTag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void verboseTagged(String newTag, String message) {
        if (debugEnabled) {
            Log.v(TextUtils.isEmpty(newTag) ? tag : newTag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static final void errorTagInt(String newTag, int value) {
        if (debugEnabled) {
            Log.e(TextUtils.isEmpty(newTag) ? tag : newTag, String.valueOf(value));
        }
    }

    public static final void errorTagDouble(String newTag, double value) {
        if (debugEnabled) {
            Log.e(TextUtils.isEmpty(newTag) ? tag : newTag, String.valueOf(value));
        }
    }

    public static final void errorTagLong(String newTag, long value) {
        if (debugEnabled) {
            Log.e(TextUtils.isEmpty(newTag) ? tag : newTag, String.valueOf(value));
        }
    }

    public static final void errorTagBool(String newTag, boolean value) {
        if (debugEnabled) {
            Log.e(TextUtils.isEmpty(newTag) ? tag : newTag, String.valueOf(value));
        }
    }

    public static final void errorTagged(String newTag, String message) {
        if (debugEnabled) {
            Log.e(TextUtils.isEmpty(newTag) ? tag : newTag, TextUtils.isEmpty(message) ? "打印信息为：null" : message);
        }
    }

    public static void infoThrowable(String message, Throwable throwable) {
        if (debugEnabled) {
            // Unlike the plain methods, the message is passed as given with no placeholder. The
            // tag comes from callerTag, which must be called directly from here so that its fixed
            // stack depth points at the caller.
            Log.i(callerTag(), message, throwable);
        }
    }

    public static void debugThrowable(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.d(callerTag(), message, throwable);
        }
    }

    public static void verboseThrowable(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.v(callerTag(), message, throwable);
        }
    }

    public static void warnThrowable(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.w(callerTag(), message, throwable);
        }
    }

    public static void errorThrowable(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(callerTag(), message, throwable);
        }
    }
}
