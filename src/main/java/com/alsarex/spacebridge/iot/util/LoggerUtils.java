/*
 * Logs under the tag IotSDK: d writes only when IotConstant.DEBUG is true and turns a null message
 * into "null", while e always writes a formatted message with its throwable.
 */
package com.alsarex.spacebridge.iot.util;

import android.util.Log;

import com.alsarex.spacebridge.iot.IotConstant;

public class LoggerUtils {
    private static final String TAG = "IotSDK";

    public static void d(String msg) {
        if (IotConstant.DEBUG) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void e(Throwable throwable, String format, Object... args) {
        Log.e(TAG, String.format(format, args), throwable);
    }
}
