package com.alsarex.spacebridge.iot;

import android.os.Environment;
import android.util.Log;

/**
 * SDK-wide constants and the debug log switch.
 */
public class IotConstant {
    //调试日志开关
    public static boolean DEBUG = true;
    //设备接口域名（HttpDns预解析用）
    public static String SERVER_URL_HOST = "device.example";
    //外部存储根目录
    public static String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, "" + msg);
        }
    }
}
