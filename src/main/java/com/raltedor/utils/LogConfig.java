/*
 * Holds the app-wide log settings in one shared instance, which the setters fill in at startup.
 */
package com.raltedor.utils;

/**
 * 日志配置，应用启动时设置，UtilsConfig 从这里读取
 */
public class LogConfig {
    /**
     * This is the single instance that UtilsConfig reads, and its fields stay false or null until
     * a setter runs.
     */
    public static final LogConfig config = new LogConfig();

    private boolean debug;
    private boolean logToFile;
    private String tag;
    private String packageName;
    private String prefix;
    private boolean prefixEnabled;
    private String filter;
    private String version;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLogToFile(boolean logToFile) {
        this.logToFile = logToFile;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The prefix and its on/off flag are always set together in one call.
     */
    public void setPrefix(String prefix, boolean enabled) {
        this.prefix = prefix;
        this.prefixEnabled = enabled;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * UtilsConfig.isLogEnabled reads this value, so logging stays off until setDebug(true) is
     * called.
     */
    public boolean isDebug() {
        return debug;
    }

    public String getTag() {
        return tag;
    }
}
