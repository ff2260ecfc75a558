/*
 * Reads the plain-string reply of the user-auth call. The exact reply "deny" becomes a failure and
 * anything else a success, with the raw string stored as the result object.
 */
package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.base.ResponseBase;

public abstract class AuthSubscriber<T> extends ApiCallback<T> {

    private String failData ="deny";

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object response) {
        // A null item triggers neither callback.
        if (response != null) {
            String reply = (String) response;
            ResponseBase<T> result = new ResponseBase<T>();
            result.setResultObject((T)reply);
            if(failData.equals(reply)){
                result.setSuccess(false);
                onFail(result);
            }else{
                result.setSuccess(true);
                onSuccess(result);
            }
        }
    }
}
