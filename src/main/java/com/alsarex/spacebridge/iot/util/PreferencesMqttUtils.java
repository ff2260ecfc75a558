/*
 * Wraps the SharedPreferences file spacebridge_mqtt, opened in MODE_MULTI_PROCESS. Writes use
 * commit(), so they are on disk before returning; reads return "" or 0 when a key is absent.
 */
package com.alsarex.spacebridge.iot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MQTT 服务（:iotservice 进程）的存储：绑定包名、影子版本、定位
 */
public class PreferencesMqttUtils {
    private static final String FILE_NAME = "spacebridge_mqtt";

    @SuppressWarnings("deprecation")
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // Report.report reads the shadow version here, so a missing version is sent as 0.
        return get(context).getLong(key, 0);
    }
}
