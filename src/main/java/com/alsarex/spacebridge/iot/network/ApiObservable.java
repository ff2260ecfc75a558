/*
 * Declares the Retrofit service that RetrofitUtils turns into an implementation. Each method
 * returns an RxJava Observable that performs one POST per subscription. doUpdate sends a JSON
 * body. The auth endpoints send form fields, and all but authUser decode into
 * ResponseBase<AuthResult>. Paths resolve against the base URL set in RetrofitUtils.getRetrofit.
 */
package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.network.entity.AuthResult;
import com.alsarex.spacebridge.iot.network.request.Request_PayBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_RandomId;
import com.alsarex.spacebridge.iot.network.request.Request_RefundBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_Update;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * network api
 */
public interface ApiObservable {

    @POST("device/update.do")
    Observable<ResponseBase> doUpdate(@Body Request_Update requestUpdate);

    /**
     * Each map entry becomes one form field; Retrofit rejects a null key or value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("iot/auth/register")
    Observable<ResponseBase<AuthResult>> getDeviceSecretByDyRegist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("iot/auth/permission")
    Observable<ResponseBase<AuthResult>> getDeviceSecretByDyOmod(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("iot/auth/model")
    Observable<ResponseBase<AuthResult>> getDeviceSecret(@FieldMap Map<String, String> map);

    /**
     * Returns the raw reply as a String, which AuthSubscriber expects. The lenient Gson in
     * RetrofitUtils lets an unquoted text reply decode to String.
     */
    @FormUrlEncoded
    @POST("iot/auth/user")
    Observable<String> authUser(@FieldMap Map<String, String> map);

    @POST("")
    Observable<ResponseBase> getRandomId(@Body Request_RandomId req);

    @POST("")
    Observable<ResponseBase> payBackFlow(@Body Request_PayBackFlow req);

    @POST("")
    Observable<ResponseBase> refundBackFlow(@Body Request_RefundBackFlow req);

}
