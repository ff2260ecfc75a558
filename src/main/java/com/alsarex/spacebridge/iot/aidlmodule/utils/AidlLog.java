/*
 * Logs at error level under the tag "MQTT", or under the given title when that title is non-empty.
 */
package com.alsarex.spacebridge.iot.aidlmodule.utils;

import android.text.TextUtils;
import android.util.Log;

public class AidlLog {

    private static final String TAG = "MQTT";

    public static void log(String msg){
        log("",msg);
    }
    public static void log(String title, String msg) {
        // A null title and an empty title both fall back to the default tag.
        if(TextUtils.isEmpty(title)){
            Log.e(TAG,msg);
        } else {
            Log.e(title, msg);
        }
    }
}
