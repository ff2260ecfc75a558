package com.alsarex.businesscenter.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (login flag, token, user name, permission tags) in one SharedPreferences file.
 */
public class SpUtils {
    private static final String NAME = "businesscenter";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString2(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }
}
