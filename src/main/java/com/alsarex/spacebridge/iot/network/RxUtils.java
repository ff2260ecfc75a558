/*
 * Holds one shared Disposable that callers assign; unsubscribe disposes it unless it is null or
 * already disposed.
 */
package com.alsarex.spacebridge.iot.network;

import io.reactivex.disposables.Disposable;

/**
 * rx工具类
 */
public class RxUtils {
    public static Disposable subscribe;

    public static void unsubscribe() {
        if (subscribe != null && !subscribe.isDisposed()) {
            // The field keeps its value afterwards, so further calls do nothing because isDisposed
            // is true.
            subscribe.dispose();
        }
    }
}
