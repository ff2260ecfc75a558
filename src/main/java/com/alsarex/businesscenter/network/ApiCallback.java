/*
 * Adapts the RxJava Observer contract into success and failure callbacks over Response_Base. Each
 * emitted item is cast to Response_Base and routed by its code. Any stream error becomes a made-up
 * response with code -1 that is passed to onFail. Subclasses implement onSuccess and onFail, and
 * subscription and completion events are ignored.
 */
package com.alsarex.businesscenter.network;

import com.alsarex.businesscenter.base.Response_Base;
import com.alsarex.businesscenter.util.DebugLog;
import com.alsarex.businesscenter.view.ToastDialogButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class ApiCallback<T> implements Observer {

    ToastDialogButton toastDialogButton;


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        DebugLog.logError(e, "%s", e);

        Response_Base<T> resp = new Response_Base<>();
        // Unknown host and socket timeout get a user-facing message asking the user to check the
        // network connection, and any other error gets an empty message.
        if (e != null&&(e instanceof UnknownHostException ||e instanceof SocketTimeoutException) ){//无网络

            resp.setMessage("无网络连接,请检查网络状态");
        }else {
            resp.setMessage("");
        }
        resp.setCode(-1);
        if (resp != null) {
            onFail(resp);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object o) {
        // Unchecked cast: an emitted item that is not a Response_Base throws ClassCastException
        // here. Only code 200 counts as success, so a null code or any other value, such as 401,
        // goes to onFail.
        Response_Base<T> resp = (Response_Base<T>) o;
        if (resp != null) {
            if (resp.getCode() != null && resp.getCode() == 200) {
                onSuccess(resp);
            } else {
                onFail(resp);
            }

        }
    }

    public abstract void onSuccess(Response_Base<T>  response);


    public abstract void onFail(Response_Base<T>  response);


    public abstract void onNeedLogin(String msg);


}
