/*
 * Copies streams and files to disk, clears directories recursively, and totals and formats file
 * sizes. Both copy methods create the target's parent folders first and share one buffered copy
 * loop. deleteDir and getDirSize walk folders through listFiles, which returns null for a missing
 * path or a plain file.
 */
package com.raltedor.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件读写、目录清理与大小统计
 */
public class FileUtils {

    /**
     * 把流写入文件（自动创建上级目录），写完关闭流
     *
     * @return 是否写入成功
     */
    public static boolean writeStream(String path, InputStream in) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        // Because in is declared inside try-with-resources, the caller's stream is closed too,
        // even when the copy fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unlike writeStream, this method passes failures on to the caller instead of returning false.
     */
    public static void copyFile(String src, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at the end of the stream, and each chunk writes only the count
        // bytes that were read.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * 清空目录中的内容；目录不存在也算成功
     */
    public static boolean deleteDir(String dir) {
        File[] files = new File(dir).listFiles();
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied first because File.delete fails on a folder that is
                    // not empty. The &= keeps going after a failure but still makes the overall
                    // result false.
                    deleted &= deleteDir(file.getPath());
                }
                deleted &= file.delete();
            }
        }
        // Only the contents are removed, and the top folder itself is kept.
        return deleted;
    }

    /**
     * 目录（或文件）的总字节数；不存在时为 0
     */
    public static long getDirSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or a missing path, so a file gives its
            // length and a missing path gives 0.
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File file : files) {
            size += getDirSize(file);
        }
        return size;
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // For example, 1536 bytes gives "1.5KB", while anything below 1024 is shown as whole
            // bytes.
            return String.format(Locale.CHINA, "%.1fKB", bytes / 1024f);
        }
        // 1024 * 1024 * 1024 still fits in an int, so this bound does not overflow.
        if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.CHINA, "%.1fGB", bytes / (1024f * 1024 * 1024));
    }
}
