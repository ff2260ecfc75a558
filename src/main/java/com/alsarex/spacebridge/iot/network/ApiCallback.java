/*
 * Turns RxJava Observer events into two outcomes, onSuccess and onFail, each carrying a
 * ResponseBase. onNext casts every item to ResponseBase and routes it by success(), dropping
 * failures whose code is "302". onError builds its own ResponseBase with code "-1" and a message
 * chosen from the network state and the exception type. Subclasses implement only the two
 * handlers.
 */
package com.alsarex.spacebridge.iot.network;

import android.util.Log;

import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.util.LoggerUtils;
import com.alsarex.spacebridge.iot.util.SpaceMessagerTools;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

/**
 * 订阅器
 */
public abstract class ApiCallback<T> implements Observer {
    public abstract void onSuccess(ResponseBase<T> t);

    public abstract void onFail(ResponseBase<T> t);

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onError(Throwable e) {
        LoggerUtils.e(e, "%s", e);
        ResponseBase<T> t = new ResponseBase<T>();
        // Connectivity is checked first, so with no network even a timeout gets the network
        // message. The check is skipped until RetrofitUtils holds an Application.
        if(RetrofitUtils.getApplication()!=null && !SpaceMessagerTools.isNetAvailable(RetrofitUtils.getApplication())){
            t.setMsg("网络异常，请确认网络良好后重试");
        }else if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            t.setMsg("请求超时,请检查网络");
        } else if (e instanceof HttpException) {
            t.setMsg("服务器异常");
        } else if (e instanceof UnknownHostException) {
            t.setMsg("无法连接到代理服务器");
        } else {
            t.setMsg("");
        }
        // "-1" separates client-side failures from codes the server returns.
        t.setCode("-1");
        onFail(t);
    }

    /**
     * 处理响应结果，code 为 302 时不回调
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object response) {
        Log.i("onNext", "" + Thread.currentThread().getName());
        // Assumes every item is a ResponseBase; AuthSubscriber overrides onNext for the String
        // replies of authUser.
        ResponseBase<T> t = (ResponseBase<T>) response;
        if (t != null) {
            if(t.success())
            {
                onSuccess(t);
            }else {
                if("302".equals(t.getCode())){
                    return;
                }
                onFail(t);

            }
        } else {
            // Unlike onError, this failure gets no code.
            ResponseBase<T> failure = new ResponseBase<T>();
            failure.setMsg("response is null exception");
            onFail(failure);
        }

    }
}
