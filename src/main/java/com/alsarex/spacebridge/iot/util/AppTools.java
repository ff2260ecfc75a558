/*
 * Two PackageManager lookups: the version code of any package, and whether this app itself is
 * installed as a system app.
 */
package com.alsarex.spacebridge.iot.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppTools {

    /**
     * 已安装应用的 versionCode；未安装时为 "0"。
     */
    @SuppressWarnings("deprecation")
    public static String getVersionCode(Context context, String packageName) {
        try {
            // The deprecated int versionCode is used and turned into a string.
            return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * 本应用是否为系统应用
     */
    public static boolean isSystemApp(Context context) {
        // Only this app's own ApplicationInfo flags are checked, never another package's.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
