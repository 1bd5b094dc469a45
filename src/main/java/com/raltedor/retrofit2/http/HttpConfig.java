/*
 * Holds process-wide HTTP settings as static fields. The nested Config class exposes only setters
 * and the outer class exposes the matching getters, so callers write through HttpConfig.Config and
 * read through HttpConfig. Each getter returns the last stored value, which is null or false until
 * a setter runs; getTag is the exception and falls back to "http-log".
 */
package com.raltedor.retrofit2.http;

import android.text.TextUtils;

import com.raltedor.retrofit2.https.HttpsUtils;
import com.raltedor.retrofit2.logger.Logger;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

/**
 * | 类描述:  Http请求基本配置类.
 * | 类名称:  HttpConfig
 */
public class HttpConfig {

    public static class Config {

        private static boolean debug; // 是否在Debug模式
        private static String url; // 统一的请求服务器
        private static String tag; // 调试日志头部标识
        private static HostnameVerifier hostnameVerifier; // Https请求的主机名校验
        private static HttpsUtils.SslParams certificates; // 手动设置证书进行Https校验

        /**
         * Private, so Config is used only through its static setters, and its state is shared by
         * every caller.
         */
        private Config() {
        }

        /**
         * 设置Debug模式
         */
        public static void setDebug(boolean debug) {
            // Only stores the flag; unlike setDebugWithTag, it does not initialise Logger.
            Config.debug = debug;
        }

        /**
         * 设置Debug模式，打开时用日志标识初始化日志
         */
        public static void setDebugWithTag(boolean debug, String tag) {
            Config.debug = debug;
            Config.tag = tag;
            // Logger is initialised only when debug is on. A null or empty tag falls back to
            // "http-log", the same default that getTag returns.
            if (debug) {
                Logger.init(TextUtils.isEmpty(tag) ? "http-log" : tag)
                        .hideThreadInfo()
                        .methodCount(0)
                        .methodOffset(0);
            }
        }

        /**
         * 当项目请求只有一台服务器是，可以将域名配置到这里来
         */
        public static void setUrl(String url) {
            Config.url = url;
        }

        /**
         * 设置Https请求的主机名校验器
         */
        public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            Config.hostnameVerifier = hostnameVerifier;
        }

        /**
         * 手动设置证书进行Https请求校验
         */
        public static void setCertificates(InputStream[] cerInputStream,
                                           InputStream bksInputStream,
                                           String password) {
            // The SSL parameters are built at once from the given streams, so the streams must
            // still be readable when this is called. The result replaces any earlier certificates.
            Config.certificates = HttpsUtils.createSslParams(cerInputStream, bksInputStream, password);
        }
    }

    public static String getUrl() {
        return Config.url;
    }

    public static boolean isDebug() {
        return Config.debug;
    }

    public static String getTag() {
        // A null or empty tag yields "http-log", matching the fallback in setDebugWithTag.
        return TextUtils.isEmpty(Config.tag) ? "http-log" : Config.tag;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return Config.hostnameVerifier;
    }

    public static HttpsUtils.SslParams getCertificates() {
        return Config.certificates;
    }
}
