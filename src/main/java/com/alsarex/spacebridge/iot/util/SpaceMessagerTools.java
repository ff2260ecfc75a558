/*
 * Static helpers that read device identity, network state and package state, and change package
 * state, mostly through system services and PackageManager. Most of them catch failures and return
 * a fallback such as "", "0", -1 or false rather than throwing. getDeviceUuid is the only one that
 * persists anything, saving its UUID through PreferencesUtils.
 */
package com.alsarex.spacebridge.iot.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * 设备、网络与应用状态工具
 */
public class SpaceMessagerTools {

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络时 -1
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static boolean isInstallByread(Context context, String packageName) {
        // Empty or null names return false without querying PackageManager; otherwise any
        // installed package returns true, whether it is enabled or not.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启用（"1"）或停用（"0"）一个应用；需要系统权限，无权限时不做任何事。
     */
    public static void componentOpenOrClose(Context context, String packageName, String status) {
        try {
            // Any status other than "1", null included, disables the app for the user; flags of 0
            // leave DONT_KILL_APP unset.
            context.getPackageManager().setApplicationEnabledSetting(packageName,
                    "1".equals(status) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        } catch (Exception e) {
            LoggerUtils.d("componentOpenOrClose " + packageName + ": " + e);
        }
    }

    /**
     * "1" 已安装且可用，"0" 停用或未安装
     */
    public static String getPackageStatus(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * USB 调试是否打开: "1" / "0"
     */
    public static String getUsbStatus(Context context) {
        // ADB_ENABLED is read with a default of 0, so an unset value reports "0".
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1 ? "1" : "0";
    }

    /**
     * 设备 UUID：首次由 ANDROID_ID 生成（没有时随机），存于 "STRING_GUID"。
     */
    public static String getDeviceUuid(Context context) {
        String uuid = PreferencesUtils.getString(context, "STRING_GUID");
        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            // The value is stored with commit(), so later calls return it without recomputing.
            PreferencesUtils.putString(context, "STRING_GUID", uuid);
        }
        return uuid;
    }

    public static String getVerName(Context context) {
        try {
            // Reads this app's own versionName; a lookup failure gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    @SuppressWarnings({"MissingPermission", "deprecation", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // Without phone permission or a telephony service the call throws and "" is returned;
            // getDeviceId itself may also return null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 结束本应用中名为 processName 的进程
     */
    public static void killProcessByProcessName(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list means nothing is killed.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName)) {
                // Every process with a matching name is killed, not just the first.
                Process.killProcess(info.pid);
            }
        }
    }
}
