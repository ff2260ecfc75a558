package com.alsarex.spacebridge.iot.network;

import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.network.entity.AuthResult;
import com.alsarex.spacebridge.iot.network.request.Request_PayBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_RandomId;
import com.alsarex.spacebridge.iot.network.request.Request_RefundBackFlow;
import com.alsarex.spacebridge.iot.network.request.Request_Update;

import io.reactivex.z;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * network api
 */
public interface ApiObservable {

    /**
     * Body calls are serialized by the Gson converter; paths resolve against the base URL in
     * RetrofitUtils.
     */
    @POST("device/update.do")
    z<ResponseBase> doUpdate(@Body Request_Update requestUpdate);

    /**
     * FieldMap parameters need FormUrlEncoded, or Retrofit rejects the method.
     */
    @FormUrlEncoded
    @POST("iot/auth/register")
    z<ResponseBase<AuthResult>> getDeviceSecretByDyRegist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("iot/auth/permission")
    z<ResponseBase<AuthResult>> getDeviceSecretByDyOmod(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("iot/auth/model")
    z<ResponseBase<AuthResult>> getDeviceSecret(@FieldMap Map<String, String> map);

    /**
     * Returns plain text, not ResponseBase. Pair it with AuthSubscriber, because
     * ApiCallback.onNext would fail casting a String.
     */
    @FormUrlEncoded
    @POST("iot/auth/user")
    z<String> authUser(@FieldMap Map<String, String> map);

    @POST("")
    z<ResponseBase> getRandomId(@Body Request_RandomId req);

    @POST("")
    z<ResponseBase> payBackFlow(@Body Request_PayBackFlow req);

    @POST("")
    z<ResponseBase> refundBackFlow(@Body Request_RefundBackFlow req);

}
