package com.alsarex.businesscenter.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.alsarex.businesscenter.MyApplication;

/**
 * Short toasts through the application context; empty text shows nothing.
 */
public class ToastUtils {
    public static void show(String msg) {
        if (TextUtils.isEmpty(msg) || MyApplication.appContext == null) {
            return;
        }
        Toast.makeText(MyApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
