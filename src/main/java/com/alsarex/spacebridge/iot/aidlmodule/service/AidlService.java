/*
 * Bound service whose only job is to return a single binder pool to every client that binds. The
 * other lifecycle callbacks only log and call the superclass.
 */
package com.alsarex.spacebridge.iot.aidlmodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl.IBindPoolInterfaceImpl;

/**
 * 这里可以就一个service，接收多个aidl的服务请求
 */
public class AidlService extends Service {
    private static final String TAG = "AidlService";
    /**
     * The pool is built during field initialization, before onCreate, and stores the service as
     * its context for later permission checks and client binders.
     */
    private IBindPoolInterfaceImpl iBindPoolBinder = new IBindPoolInterfaceImpl(this);

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Every bind receives the same pool instance, so all clients share its list of client
        // binders.
        return iBindPoolBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
