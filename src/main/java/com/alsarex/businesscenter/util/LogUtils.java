package com.alsarex.businesscenter.util;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("businesscenter", String.valueOf(msg));
    }
}
