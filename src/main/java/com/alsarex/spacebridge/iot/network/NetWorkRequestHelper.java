package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.network.request.Request_PayBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_RandomId;
import com.alsarex.spacebridge.iot.network.request.Request_RefundBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_Update;

import io.reactivex.ag;
import io.reactivex.android.b.a;
import io.reactivex.g.b;

import java.util.Map;

/**
 * 网络请求帮助类
 */
public class NetWorkRequestHelper {

    /**
     * Every helper builds its call from the shared ApiObservable and feeds the subscriber through
     * the same chain. Keep the chains identical so every endpoint delivers its callbacks the same
     * way.
     */
    public static void doUpdate(Request_Update updata, ag subscriber) {
        RetrofitUtils.getApiObservable().doUpdate(updata).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void getDeviceSecretByDyRegist(Map<String, String> params, ag subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecretByDyRegist(params).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void getDeviceSecretByDyOmod(Map<String, String> params, ag subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecretByDyOmod(params).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void getDeviceSecret(Map<String, String> params, ag subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecret(params).c(b.b()).a(a.a()).e(subscriber);
    }

    /**
     * The stream emits a String, so pass an AuthSubscriber here and not a plain ApiCallback or
     * MySubscriber.
     */
    public static void authUser(Map<String, String> params, ag subscriber) {
        RetrofitUtils.getApiObservable().authUser(params).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void getRandomId(Request_RandomId updata, ag subscriber) {
        RetrofitUtils.getApiObservable().getRandomId(updata).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void payBackFlow(Request_PayBackFlow updata, ag subscriber) {
        RetrofitUtils.getApiObservable().payBackFlow(updata).c(b.b()).a(a.a()).e(subscriber);
    }

    public static void refundBackFlow(Request_RefundBackFlow updata, ag subscriber) {
        RetrofitUtils.getApiObservable().refundBackFlow(updata).c(b.b()).a(a.a()).e(subscriber);
    }

}
