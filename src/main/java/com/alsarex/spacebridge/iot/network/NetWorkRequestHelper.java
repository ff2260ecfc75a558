/*
 * Static entry points that each take the shared ApiObservable from RetrofitUtils, build one call
 * and subscribe the caller's Observer, so calling a method starts the request at once. Every call
 * runs the HTTP work on the RxJava io scheduler and delivers onNext and onError on the Android
 * main thread, so the observer may update UI. No Disposable is returned; only the observer's
 * onSubscribe receives it.
 */
package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.network.request.Request_PayBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_RandomId;
import com.alsarex.spacebridge.iot.network.request.Request_RefundBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_Update;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 网络请求帮助类
 */
public class NetWorkRequestHelper {

    /**
     * subscribeOn sets the thread where Retrofit executes the request, and observeOn sets where
     * the observer's callbacks run. Without observeOn, an ApiCallback subclass would be called on
     * an io thread.
     */
    public static void doUpdate(Request_Update updata, Observer subscriber) {
        RetrofitUtils.getApiObservable().doUpdate(updata).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The params map is sent as form fields; the result decodes to ResponseBase<AuthResult>, which
     * fits an ApiCallback subclass.
     */
    public static void getDeviceSecretByDyRegist(Map<String, String> params, Observer subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecretByDyRegist(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getDeviceSecretByDyOmod(Map<String, String> params, Observer subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecretByDyOmod(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getDeviceSecret(Map<String, String> params, Observer subscriber) {
        RetrofitUtils.getApiObservable().getDeviceSecret(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Pair this with AuthSubscriber. The endpoint emits a String, and ApiCallback.onNext would
     * throw ClassCastException casting it to ResponseBase.
     */
    public static void authUser(Map<String, String> params, Observer subscriber) {
        RetrofitUtils.getApiObservable().authUser(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getRandomId(Request_RandomId request, Observer subscriber) {
        RetrofitUtils.getApiObservable().getRandomId(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void payBackFlow(Request_PayBackFlow request, Observer subscriber) {
        RetrofitUtils.getApiObservable().payBackFlow(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void refundBackFlow(Request_RefundBackFlow request, Observer subscriber) {
        RetrofitUtils.getApiObservable().refundBackFlow(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

}
