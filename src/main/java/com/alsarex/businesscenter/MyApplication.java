package com.alsarex.businesscenter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alsarex.businesscenter.network.RetrofitUtils;
import com.alsarex.businesscenter.util.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app: keeps its context and the user's permission tags (stored as STRING_TASK at login).
 */
public class MyApplication extends Application {
    public static Context appContext;
    /** Permission tags of the logged-in user, e.g. "data", "contrast", "account.password". */
    public static List<String> pushTags = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        RetrofitUtils.setApplication(this);
        String task = SpUtils.getString2(this, "STRING_TASK", "");
        if (!TextUtils.isEmpty(task)) {
            pushTags = new Gson().fromJson(task, ArrayList.class);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
}
