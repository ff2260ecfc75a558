/*
 * Client-side helper that starts the MQTT service and links to it through the binder pool.
 * startMqttService puts the credentials into intent extras and starts the service once. It then
 * binds, but only when the context is an Activity. On connect, it requests the "code1" binder,
 * passes the package name and registers a listener; an auth-error message from that listener
 * clears the cached credentials. The context is held through weak references. When the service
 * disconnects while the activity is still alive, a restart is requested unless isForceKill is set.
 */
package com.alsarex.spacebridge.iot.aidlmodule.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.aidlinterface.IBindPollAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IIotClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IIotInformListener;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IOTCallback;
import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.service.MQTTService;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;

import java.lang.ref.WeakReference;

/**
 * 采用弱引用持有context，防止activity内存泄漏。
 */
public class IotChild {
    private static final String TAG="MQTTAuthUtil";
    /**
     * A non-null value means startService has already been issued. It is cleared on disconnect or
     * by setIntentToNull, which allows a new start.
     */
    private Intent intent_start = null;
    private IIotClientAidlInterface mIotClientAidlInterface;
    /**
     * Set true in onServiceConnected and false on disconnect or unbind; both bindMqttService and
     * unbindMqttService check it.
     */
    boolean mIsBound = false;
    WeakReference<Context> mContextWeakReference = null;
    WeakReference<Context> mOtherContextWeakReference = null;
    Gson gson = new Gson();
    /**
     * Reset to false on every bind attempt. When true, a disconnect does not request a restart.
     */
    boolean isForceKill = false;//默认不是被强杀。

    /**
     * An Activity goes into the activity reference; any other context goes into the second
     * reference. When both are set, the activity wins in getThisContext.
     */
    public void setThisContext(Context context) {
        if(context==null) return;

        if (context instanceof Activity) {
            setActivityContext(context);
        }else{
            //防止context释放，内存泄漏。
            mOtherContextWeakReference = null;
            mOtherContextWeakReference = new WeakReference<>(context);
        }
    }
    /**
     * Can return null once the referenced contexts have been garbage-collected.
     */
    private Context getThisContext() {
        if (getActivityContext() != null) {
            return getActivityContext();
        }else if(mOtherContextWeakReference!=null){
            return mOtherContextWeakReference.get();
        }else {
            return null;
        }
    }

    public Context getActivityContext() {
        if (mContextWeakReference != null) {
            return mContextWeakReference.get();
        }
        return null;
    }

    public void setActivityContext(Context context) {
        //防止context释放，内存泄漏。
        if (mContextWeakReference != null) {
            // When the same instance is already held, the existing reference is kept.
            if (mContextWeakReference.get() == context) {

            } else {
                //如果弱引用不为null且不等于context，需要重新赋值
                mContextWeakReference = new WeakReference(context);
            }
        } else {
            //如果弱引用为null，也需要重新赋值
            mContextWeakReference = new WeakReference(context);
        }
    }

    public IotChild(Context context) {
        setThisContext(context);
    }


    /**
     * activity ondestory是调用。
     */
    public void releaseOnActivityDestroy(){
        // Unbinding comes first, so the listener is unregistered while the binder is still known.
        // Clearing the intent lets a later start call startService again.
        unbindMqttService();
        setIntentToNull();
        setCallBackToNull();
    }


    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logTest("onServiceConnected");
            mIsBound = true;
            Log.i(TAG, "onServiceConnected---mIsBound:" + mIsBound);
            // asInterface gives a proxy for a remote binder, or the local object when the service
            // runs in the same process.
            IBindPollAidlInterface iBindPollAidlInterface = IBindPollAidlInterface.Stub.asInterface(service);
            IBinder iBinder = null;
            try {
                // The code must match the pool's "code1" case. An unknown code returns null,
                // asInterface(null) gives null, and no listener is registered.
                iBinder = iBindPollAidlInterface.queryBind("code1");
                mIotClientAidlInterface = IIotClientAidlInterface.Stub.asInterface(iBinder);

                // The package name is sent only when both the context and the client binder are
                // present.
                if (getThisContext() != null && mIotClientAidlInterface != null) {
                    mIotClientAidlInterface.setPackageName(getThisContext().getPackageName());
                }
                registInformListener();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logTest("onServiceDisconnected");
            // Clearing the start intent lets the next startMqttService call issue startService
            // again.
            intent_start = null;
            mIsBound = false;
            Log.i(TAG, "onServiceDisconnected---mIsBound:" + mIsBound);
            Activity activity = (Activity) getActivityContext();
            if(activity==null) return;
            // isDestroyed needs API 17, so on older devices a disconnect never requests a restart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {//说明服务被杀了,尝试重启
                    if(!isForceKill) {
                        IotSpace.getInstance().startServiceNextCheck();
                    }else {
                        logTest("被强杀了 不启动service");
                    }
                }else {
                    logTest("activity----ondestroy");
                }
            }
        }
    };

    @MainThread
    public void startMqttService(String username, String pwd, String cid,
                                  String permission,String productKey, String deviceName) {
        logTest("startMqttService");
        if (getThisContext() != null) {
            if (intent_start == null) {
                logTest("startService");
                intent_start = new Intent(getThisContext(), MQTTService.class);

                intent_start.putExtra("authUserName",username);
                intent_start.putExtra("productkey",productKey);
                intent_start.putExtra("devicename",deviceName);
                intent_start.putExtra("permission",permission);
                intent_start.putExtra("authPassword",pwd);
                intent_start.putExtra("authClientId",cid);
                intent_start.putExtra("packagename",getThisContext().getPackageName());


                getThisContext().startService(intent_start);
            }else {
                logTest("intent不为null");
            }
            // The bind is attempted even when the start was skipped; bindMqttService decides
            // whether it is needed.
            bindMqttService();
        }else {
            logTest("context为null 尚未初始化");
        }
    }

    /**
     * 只有context为activity且尚未绑定时才绑定服务
     */
    private void bindMqttService() {
        if (getThisContext() != null) {
            // A context that is not an Activity only starts the service and never binds, so it
            // receives no messages.
            if (getThisContext() instanceof Activity && !mIsBound) {//没绑定就直接绑定。
                logTest("需要绑定");
                isForceKill = false;//绑定操作，默认不是被强杀。
                Intent intent_bind = new Intent();
                intent_bind.setAction("com.alsarex.spacebridge.iot.action");
                // Setting the package limits the action match to services inside this app.
                intent_bind.setPackage(getThisContext().getPackageName());
                getThisContext().bindService(intent_bind, serviceConnection, Context.BIND_AUTO_CREATE);
                // mIsBound only changes when the connection callback runs, so this log still shows
                // false.
                Log.i(TAG, "iotchild---bindMqttService---mIsBound::" + mIsBound);
            } else {
                logTest("不需要绑定");
            }
        } else {
            logTest("context为null");
        }
    }

    private void unbindMqttService() {
            // The listener is unregistered even when not bound; with no client binder this does
            // nothing.
            unRegistInformListener();
            if (getThisContext() != null && serviceConnection != null && mIsBound) {
                getThisContext().unbindService(serviceConnection);
                mIsBound = false;
                Log.i(TAG, "unbindMqttService---mIsBound:" + mIsBound);
            }
    }

    /**
     * 注册回复信息监听
     */
    private void registInformListener() {
        try {
            if (mIotClientAidlInterface != null) {
                mIotClientAidlInterface.registerInformListener(iIotInformListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    private void unRegistInformListener() {
        try {
            if (mIotClientAidlInterface != null) {
                mIotClientAidlInterface.unRegisterInformListener(iIotInformListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the auth-error message triggers an action; every other message is just logged.
     */
    IIotInformListener iIotInformListener = new IIotInformListener.Stub() {
        @Override
        public void informClient(String messaage) throws RemoteException {
            logTest("收到的消息---" + messaage);

            // The constant is on the left, so a null message does not throw.
            if(MQTTService.AUTH_ERROR_MSG.equals(messaage)){
                //清除缓存
                reAuth();
                return;
            }
        }
    };

    /**
     * 通知客户端授权结果
     */
    private void informClientMsg(String msg){
        // Nothing is forwarded without a callback or when the message is null or empty.
        if(iotCallback == null || TextUtils.isEmpty(msg)) return;
        iotCallback.messageArrived(msg);

    }

    public void setIntentToNull(){
        intent_start = null;
    }

    public void setCallBackToNull(){
        iotCallback = null;
    }

    private void logTest(String msg) {
        IotConstant.log(TAG,msg);
    }

    /**
     * When the context is gone, the write is skipped; the read below returns "" in that case.
     */
    private void saveStringPreferenceData(String key, String value) {
        Context context = getThisContext();
        if (context != null) {
            PreferencesUtils.putString(context, key, value);
        }
    }

    private String getStringPreferenceData(String key) {
        Context context = getThisContext();
        if (context != null) {
            return PreferencesUtils.getString(context, key);
        }
        return "";
    }

    /**
     * Builds a success response and passes it to the callback as JSON.
     */
    private void authSuccess() {
        ResponseBase<String> responseBase = new ResponseBase<>();
        responseBase.setSuccess(true);
        responseBase.setMsg("鉴权成功");
        informClientMsg(responeTojson(responseBase));
    }

   private String responeTojson(ResponseBase base){
       // Gson is recreated if the field was nulled, so serialization always has an instance.
       if(gson==null){
           gson = new Gson();
       }
       return gson.toJson(base);
    }

    private ResponseBase getDefaultFailRespone() {
        ResponseBase responseBase = new ResponseBase<>();
        responseBase.setMsg("鉴权失败");
        responseBase.setSuccess(false);
        return responseBase;
    }

    private void clearCache(){
        // authresult is set to "deny" and every other cached credential key is blanked.
        saveStringPreferenceData("authresult", "deny");
        saveStringPreferenceData("authUserName", "");
        saveStringPreferenceData("authPassword", "");
        saveStringPreferenceData("authClientId", "");
        saveStringPreferenceData("productkey", "");
        saveStringPreferenceData("devicename", "");
        saveStringPreferenceData("permission", "");
        saveStringPreferenceData("deviceSecret", "");
        saveStringPreferenceData("mqconfail", "");
    }

    /**
     * 清除鉴权缓存
     */
    private void reAuth() {
        // Re-authorization here consists only of clearing the cached values.
        clearCache();
    }

    /**
     * Receives forwarded messages; setCallBackToNull and releaseOnActivityDestroy clear it.
     */
    IOTCallback iotCallback;

    /**
     * Returns the service's reply, or "" when not connected or when the remote call fails.
     */
    public String sendMsgToIot(String msgToIot){
        try {
            if (mIotClientAidlInterface != null) {
                return mIotClientAidlInterface.setMsgToIot(msgToIot);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

}
