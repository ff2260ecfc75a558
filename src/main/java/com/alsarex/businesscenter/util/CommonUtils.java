package com.alsarex.businesscenter.util;

import android.text.TextUtils;

public class CommonUtils {
    /** The value, or the fallback when it is null or empty. */
    public static String valueOrDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** The value as text, or the fallback when it is null. */
    public static String toStringOrDefault(Object value, String fallback) {
        return value == null ? fallback : String.valueOf(value);
    }
}
