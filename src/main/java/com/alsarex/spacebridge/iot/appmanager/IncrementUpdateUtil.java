/*
 * Finds installed APK files and rebuilds an APK by applying a binary patch through the native
 * bspatch library. The static block loads that library when the class is first initialized. If the
 * library is missing, loading throws UnsatisfiedLinkError and the class cannot be used. The path
 * lookups return the sourceDir of either the calling app or a named package.
 */
package com.alsarex.spacebridge.iot.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IncrementUpdateUtil {
    static {
        System.loadLibrary("bspatch");
    }

    /**
     * Function: [功能] 获取当前应用的安装包路径
     *
     * @param context
     */
    public static String getApkDerectory(Context context) {
        return context.getApplicationInfo().sourceDir;

    }

    /**
     * Function: 获取指定包名的安装包安装路径
     *
     * @param packageName
     * @return
     */
    public static String getApkDerectory(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns null if no app with this package name is installed, because
            // NameNotFoundException is caught here.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 用c++实现打补丁，需要本地c++对应so库
     *
     * @param oldApkPath 本地需要打补丁apk
     * @param patch      补丁文件
     * @param newApk     要生成新的apk
     * @return
     */
    public static int mergePatch(String oldApkPath, String patch, String newApk) {
        // The argument order changes here: mergePatch takes (old, patch, new), but the native
        // method expects (old, new, patch).
        return bspatch(oldApkPath, newApk, patch);
    }


    public static native int bspatch(String old, String _new, String patch);
}
