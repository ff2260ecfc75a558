/*
 * Helpers for identifying and admitting binder callers. checkPermission lets a caller through when
 * it holds the custom permission or runs under this app's own uid. The package-name lookups write
 * their findings to the log. checkAuth is a plain substring test on a role string.
 */
package com.alsarex.spacebridge.iot.aidlmodule.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class AidlPermissionUtil {
    private static final String TAG = "AidlPermissionUtil";
    public static final String permission = "com.alsarex.permission.ACCESS_AIDL_SERVICE";
    public static boolean checkPermission(Binder binder,Context context){

        String packagename = null;
        if (context == null) {
            return false;
        }
        // During an incoming binder call, this checks the caller; outside one, it checks this
        // process.
        int result = context.checkCallingOrSelfPermission(permission);
        PackageManager pm = context.getPackageManager();
        // A shared uid can map to several packages and an unknown uid to null, so only the first
        // package, or null, is logged.
        String[] packages = pm.getPackagesForUid(Binder.getCallingUid());
        packagename = packages != null && packages.length > 0 ? packages[0] : null;
        Log.e(TAG,"包名检查: "+packagename);
        // A caller with this process's uid passes even without the permission.
        return result == PackageManager.PERMISSION_GRANTED
                || Binder.getCallingUid() == Process.myUid();
    }

    public static String getPackageNameByBinder(Binder binder,Context context){

        // pid 是进程id
        int pid = Binder.getCallingPid();
        // uid 应用程序的id
        int uid = Binder.getCallingUid();
        String nameForUid = context.getPackageManager().getNameForUid(uid);

        // The return value is discarded; the call is made only for its log output.
        getPackageByPid(context,pid);

        AidlLog.log("包名检查: --pid;;;"+pid +"---uid;;;"+uid +"---nameForUid:"+nameForUid);

        // 获取与调用方uid关联的所有包名
        String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        StringBuilder builder = new StringBuilder();

        if (packages != null) {
            for ( int i = 0; i < packages.length; i++ ) {
                builder.append(packages[i] + ":---");
            }
        }

        // Returns the first package for the caller's uid, or null when there is none.
        String packagename = packages != null && packages.length > 0 ? packages[0] : null;
        AidlLog.log("包名检查: " + builder.toString());
        AidlLog.log("包名检查: " +  packagename);

        return packagename;
    }

    /**
     * 校验是否可以访问服务
     * root
     * bus
     * client
     */
    public static boolean checkAuth(String auth){
        // This is a substring match: "my_client_x" passes because it contains "client", while null
        // or "" fails.
        return !TextUtils.isEmpty(auth) && (auth.contains("root")||auth.contains("client")||auth.contains("bus"));
    }

    // 通过进程id获取进程名
    private static String getPackageByPid(Context context,int pid) {
        // ActivityManager 是一个 获取 正在运行的App信息的类
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 通过调用ActivityManager的getRunningAppProcesses()方法获得系统所有正在运行的进程信息
        List<ActivityManager.RunningAppProcessInfo> processList
                = activityManager.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        String processName="";
        StringBuilder builder = new StringBuilder();
        for (ActivityManager.RunningAppProcessInfo processInfo : processList) {

            try {
                if (processInfo.pid == pid) {
                int flag = PackageManager.GET_META_DATA;

                // A process named "pkg:remote" is not a package name, so this throws, the catch
                // moves on, and that process is not recorded.
                ApplicationInfo applicationInfo = pm.getApplicationInfo(processInfo.processName, flag);

                // The label is looked up and then discarded.
                pm.getApplicationLabel(applicationInfo);

                processName = processInfo.processName;
                builder.append(processInfo.processName + "--:");

            }

            }catch(Exception e){
                continue;
            }

        }
        AidlLog.log("getAppName::" + builder.toString());
        // Returns the last matching process name, or "" when nothing matched or every lookup
        // threw.
        return processName;
    }
}
