/*
 * Holds the key used to store the login token and the app's folder paths on external storage, each
 * built from ROOT_DIR.
 */
package com.raltedor.utils;

import android.os.Environment;

/**
 * 常量：登录令牌的存储键与应用目录（目录均以分隔符结尾，调用方直接拼接文件名）
 */
public class Constants {
    /**
     * 登录令牌的存储键
     */
    public static final String TOKEN = "token";

    /**
     * 应用根目录
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shna/";
    /**
     * The paths are fixed when the class loads. For example, APK_DIR is ROOT_DIR followed by
     * "apk/", so a file name can be appended directly.
     */
    public static final String APK_DIR = ROOT_DIR + "apk/";
    public static final String IMAGE_DIR = ROOT_DIR + "image/";
    public static final String DB_DIR = ROOT_DIR + "db/";
    public static final String TEMP_DIR = ROOT_DIR + "temp/";
    public static final String CACHE_DIR = ROOT_DIR + "cache/";
    public static final String AUDIO_DIR = ROOT_DIR + "audio/";
    public static final String DOCUMENT_DIR = ROOT_DIR + "document/";
    public static final String MEDIA_DIR = ROOT_DIR + "media/";
}
