/*
 * Build-time constants for a release build with debugging and logging both switched off, plus the
 * application id and version values.
 */
package com.sydaria.shna;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sydaria.shna";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 122;
    public static final String VERSION_NAME = "1.2.2";
    public static final boolean ENABLE_LOG = false;
}
