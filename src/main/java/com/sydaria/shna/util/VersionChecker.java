/*
 * Reports whether the server's dotted version, read as a number once the dots are removed, is
 * greater than the app's integer versionCode.
 */
package com.sydaria.shna.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionChecker {

    public static boolean isNewerVersionAvailable(Context context, String serverVersion) {
        // For example "1.2.3" becomes "123", parsed as 123.0. A null argument throws, and
        // non-numeric text makes Float.valueOf throw.
        String onlyNumServerVersion = serverVersion.replace(".", "");

        // 服务器版本大于本地版本时才进行更新
        int localVersionCode = 1;
        // If the lookup fails, the local code stays 1.
        try {
            localVersionCode = getVersionCode(context);
        } catch (Exception e) {
        }
        return Float.valueOf(onlyNumServerVersion) > localVersionCode;
    }

    public static int getVersionCode(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
    }

}
