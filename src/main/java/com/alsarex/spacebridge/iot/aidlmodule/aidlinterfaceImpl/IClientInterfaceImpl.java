/*
 * Runs device authorization for a remote client in two network steps and reports the outcome to
 * registered remote listeners. authModel saves the product key and device name to preferences and
 * asks the presenter for a device secret. The presenter answers through setDeviceSecret. On
 * success, the secret is saved and authUser reads all three values back from preferences, so the
 * two writes must happen first. authUser then sends signed credentials, and authUserResult
 * broadcasts the result. A failed secret request broadcasts its message instead.
 */
package com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl;

import android.app.Application;
import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alsarex.spacebridge.iot.aidlinterface.IClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IInformListenerAidlInterface;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IServiceLife;
import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.network.RetrofitUtils;
import com.alsarex.spacebridge.iot.network.entity.AuthResult;
import com.alsarex.spacebridge.iot.present.ClientAidlPresent;
import com.alsarex.spacebridge.iot.util.LoggerUtils;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;
import com.alsarex.spacebridge.iot.util.SignUtil;
import com.alsarex.spacebridge.iot.views.IClientAidlView;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class IClientInterfaceImpl extends IClientAidlInterface.Stub implements IServiceLife,IClientAidlView {

    Context context;
    RemoteCallbackList<IInformListenerAidlInterface> informListeners = new RemoteCallbackList<>();
    private final ClientAidlPresent mClientAidlPresent;

    public IClientInterfaceImpl(Context context) {
        this.context = context;
        // The cast requires the application context to be an Application instance; otherwise
        // construction throws ClassCastException.
        RetrofitUtils.setApplication((Application) context.getApplicationContext());
        mClientAidlPresent = new ClientAidlPresent(this);
    }

    /**
     * 设备授权，设备授权所有的信息存储在sharedpreference里面。
     * @param productkey 产品key
     * @param devicename 设备名称
     */
    @Override
    public void authModel(String productkey, String devicename) throws RemoteException {
        PreferencesUtils.putString(context,"productkey",productkey);
        PreferencesUtils.putString(context,"devicename",devicename);
        Map<String,String> map = new HashMap<>();
        map.put("productkey",productkey);
        map.put("devicename",devicename);
        mClientAidlPresent.getDeviceSecret(map);
    }

    /**
     * 进行注册informListener，当iot执行授权结果时通知进行结果通知
     * @param iInformListenerAidlInterface 授权结果结果通知进程
     * @throws RemoteException 抛出异常
     */
    @Override
    public void registerInformListener(IInformListenerAidlInterface iInformListenerAidlInterface) throws RemoteException {
        informListeners.register(iInformListenerAidlInterface);
    }
    @Override
    public void unRegisterInformListener(IInformListenerAidlInterface iInformListenerAidlInterface) throws RemoteException {
        informListeners.unregister(iInformListenerAidlInterface);
    }

    private void informClientAuthResult(String result){
        // beginBroadcast snapshots the registered listeners, and finishBroadcast must follow
        // before another broadcast can begin.
        int len = informListeners.beginBroadcast();
        for(int i = 0; i < len; i++){
            IInformListenerAidlInterface broadcastItem = informListeners.getBroadcastItem(i);
            try{
                broadcastItem.authResult(result);
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
        informListeners.finishBroadcast();
    }

    /**
     * service销毁时解除presenter与view的绑定
     */
    @Override
    public void onServiceDestroy() {
        mClientAidlPresent.detachView(true);
    }


    /**
     * 业务流程，在获取到物联密钥之后，连接物联服务器
     * @param baseDeviceSecret 物联网密钥
     */
    @Override
    public void setDeviceSecret(ResponseBase baseDeviceSecret) {
        // A null response is dropped, and no listener hears about it.
        if(baseDeviceSecret!=null){
            LoggerUtils.d(baseDeviceSecret.toString());
            if (baseDeviceSecret.success()) {
                // On success, the result object is expected to be an AuthResult; any other type
                // throws ClassCastException here.
                PreferencesUtils.putString(context, "deviceSecret", ((AuthResult) baseDeviceSecret.getResultObject()).getDeviceSecret());
                authUser();
            } else {
                informClientAuthResult(baseDeviceSecret.getMsg());
            }
        }
    }

    @Override
    public void setDeviceSecretByDyRegist(ResponseBase baseDeviceSecret) {

    }

    @Override
    public void setDeviceSecretByDyOmod(ResponseBase baseDeviceSecret) {

    }

    @Override
    public void authUserResult(ResponseBase baseAuthResult) {
        if (baseAuthResult != null) {
            if (baseAuthResult.success()) {
                LoggerUtils.d(baseAuthResult.toString());
            }
            // Success and failure are both broadcast, and the result object is expected to be a
            // String.
            informClientAuthResult((String) baseAuthResult.getResultObject());
        }
    }


    private void authUser() {
        String productkey = PreferencesUtils.getString(context, "productkey");
        String devicename = PreferencesUtils.getString(context, "devicename");
        String deviceSecret = PreferencesUtils.getString(context, "deviceSecret");
        // With productkey "pk", devicename "dev" and a time of 1000, this gives
        // "pk&dev|hmacsha1|1000".
        String authClientId = productkey + "&" + devicename + "|hmacsha1|" + System.currentTimeMillis();
        String authUserName = productkey + "&" + devicename;
        Map signmap = new HashMap<>();
        signmap.put("clientId", productkey + "&" + devicename);
        signmap.put("deviceName", devicename);
        signmap.put("productKey", productkey);
        signmap.put("timestamp", "" + System.currentTimeMillis());
        // The saved device secret is the signing key, and the resulting signature becomes the
        // password below.
        String sign = SignUtil.sign(signmap, deviceSecret, "hmacsha1");
        Map<String, String> map = new HashMap<>();
        map.put("username", authUserName);
        map.put("password", sign);
        map.put("client_id", authClientId);
        mClientAidlPresent.authUser(map);
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return null;
    }
}
