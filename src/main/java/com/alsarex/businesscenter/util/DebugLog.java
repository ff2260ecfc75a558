/*
 * Logs an error with a formatted message and the throwable's stack trace under the tag
 * businesscenter.
 */
package com.alsarex.businesscenter.util;

import android.util.Log;

public class DebugLog {
    public static void logError(Throwable t, String format, Object... args) {
        Log.e("businesscenter", String.format(format, args), t);
    }
}
