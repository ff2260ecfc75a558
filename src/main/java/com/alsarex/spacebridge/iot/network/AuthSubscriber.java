package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.base.ResponseBase;

/**
 * Reply text "deny" is a failure and any other text is a success. A null reply runs neither
 * callback. T must accept a String.
 */
public abstract class AuthSubscriber<T> extends ApiCallback<T> {

    private String failData ="deny";

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object response) {
        if (response != null) {
            String t = (String) response;
            ResponseBase<T> t2 = new ResponseBase<T>();
            t2.setResultObject((T)t);
            if(failData.equals(t)){
                t2.setSuccess(false);
                onFail(t2);
            }else{
                t2.setSuccess(true);
                onSuccess(t2);
            }
        }
    }
}
