/*
 * Wraps the SharedPreferences file spacebridge_iot in MODE_MULTI_PROCESS, separate from
 * spacebridge_mqtt. putString writes synchronously with commit(), and getString falls back to ""
 * or to a default the caller gives.
 */
package com.alsarex.spacebridge.iot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 鉴权与连接信息存储（应用进程与 :iotservice 进程共用）
 */
public class PreferencesUtils {
    private static final String FILE_NAME = "spacebridge_iot";

    @SuppressWarnings("deprecation")
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * SpaceMessagerTools.getDeviceUuid caches the device UUID through this under STRING_GUID.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }
}
