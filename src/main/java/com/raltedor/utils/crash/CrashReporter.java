/*
 * Records uncaught exceptions to text files in the app's private files/crash folder and then
 * passes each one on. init installs the singleton as the default handler and keeps the handler it
 * replaces. On each crash, a report is written first, and then the previous handler is called so
 * the normal crash behaviour still follows.
 */
package com.raltedor.utils.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 崩溃记录：未捕获的异常写入应用私有目录 files/crash/ 下，只保存在本机，不上传
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final CrashReporter instance = new CrashReporter();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private File crashDir;

    public static CrashReporter getInstance() {
        return instance;
    }

    /**
     * @param uploadUrl 上传地址，不使用：报告只保存在本机
     */
    public void init(Context context, String uploadUrl) {
        crashDir = new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already installed stops a second init from saving it as
        // its own previous handler, which would make it call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveReport(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveReport(Thread thread, Throwable throwable) {
        // The folder is created on each crash, so it does not need to exist when init runs.
        crashDir.mkdirs();
        // The name carries the current millisecond count, so successive crashes write to separate
        // files.
        File report = new File(crashDir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException ignored) {
            // 写不下报告时仍交给默认处理器
        }
    }
}
