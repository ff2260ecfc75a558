package com.alsarex.spacebridge.iot.network;

import io.reactivex.a.c;

/**
 * rx工具类
 */
public class RxUtils {
    public static c subscribe;

    /**
     * Does nothing when subscribe is null or isDisposed() is true.
     */
    public static void unsubscribe() {
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
}
