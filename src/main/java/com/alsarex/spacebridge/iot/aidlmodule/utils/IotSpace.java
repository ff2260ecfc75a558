/*
 * Keeps one shared client that authenticates a device in one of three modes, turns the result into
 * MQTT credentials stored in preferences, and starts the MQTT service for every tracked Activity
 * or, without one, through a broadcast child built on a non-Activity context. The usual path is
 * connectByOmod, connectByOtod or connectByDyRegist, then checkCondition, then
 * startServiceNextCheck. From there it either asks the presenter for a device secret (the reply
 * lands in setDeviceSecret, then setToMqData and startMqttServicePro) or reuses cached credentials
 * directly. heatBeatCheck and checkAndStartService reload saved settings and reconnect when the
 * service or connection is gone. Every outcome reaches the registered IOTCallback as a
 * ResponseBase serialized to JSON.
 */
package com.alsarex.spacebridge.iot.aidlmodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.aidlinterface.IIotClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IOTCallback;
import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.network.RetrofitUtils;
import com.alsarex.spacebridge.iot.network.entity.AuthResult;
import com.alsarex.spacebridge.iot.present.ClientAidlPresent;
import com.alsarex.spacebridge.iot.service.MQTTService;
import com.alsarex.spacebridge.iot.util.LoggerUtils;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;
import com.alsarex.spacebridge.iot.util.SignUtil;
import com.alsarex.spacebridge.iot.util.SpaceMessagerTools;
import com.alsarex.spacebridge.iot.views.IClientAidlView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttService;

import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the presenter's view, so the presenter delivers authentication replies through
 * setDeviceSecret, setDeviceSecretByDyRegist and setDeviceSecretByDyOmod.
 */
public class IotSpace implements IClientAidlView {
    private final static String TAG = "MQTTAuthUtil";
    private static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";
    private static final String PRODUCT_SECERT = "YOUR_PRODUCT_SECRET";
    /**
     * Mode codes stored in currentModel and persisted as "currentmodel". 0 means no mode is known
     * yet, and selectAuthModel and connectByCurrentModel then do nothing for it.
     */
    private final static int MODE_OMOD = 1;
    private final static int MODE_OTOD = 2;
    private final static int MODE_OTHER = 3;
    private final static int MSG_TO_CLIENT = 1;
    IOTCallback iotCallback;
    WeakReference<Context> mOtherContextWeakReference = null;//使用WeakReference缓存otherContext除activity之外的其他context
    Gson gson = new Gson();
    /**
     * Bound to the main looper, so messages with what equal to MSG_TO_CLIENT reach the callback on
     * the main thread. Their obj must be a String or the cast throws.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TO_CLIENT) {
                informClientMsg((String) msg.obj);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Guards initContextLifeListener. setDefaultField resets it so the next init registers again,
     * and the unregister step before registering keeps only one registration alive.
     */
    private boolean
            registerActivityCallback = false;//标记已经注册Activity生命周期的callback
    /**
     * The first entry's Activity is the preferred context for every preference read and write.
     * addContext blocks duplicate entries by identity, and onActivityDestroyed removes them.
     */
    ArrayList<IotChild> iotChilds = new ArrayList<>();//使用iotChild数组来管理多个Activity的IOT通信，每个Activity对应一个IOT通信MQTT实体
    /**
     * Rebuilt each time a non-Activity context is set. It starts the service when no Activity
     * child exists, or as a second path while mqConnectFlag is false.
     */
    IotChild iotChildBrocaster = null;//使用以广播的形式来解决非activity的iot通讯问题


    private IIotClientAidlInterface mIotClientAidlInterface;
    String productKey = "";
    String deviceName = "";
    String productSecret = "";
    String deviceSecret = "";
    String permission = "";
    /**
     * Used both as the signing algorithm for SignUtil.sign and as the middle segment of the MQTT
     * user name.
     */
    String signMethod = "hmacsha1";
    /**
     * When true, startServiceNextCheck authenticates again even if "authresult" is "allow".
     * setToMqData clears it after building credentials, and setDefaultField sets it for every new
     * connect call.
     */
    private boolean forceAuth = true;
    int currentModel = 0;
    /**
     * Set only through setMqconSucess and setMqconFail. While false, checkConnectStatus wipes
     * cached credentials and the broadcast child keeps being started.
     */
    boolean mqConnectFlag = false;
    private final ClientAidlPresent mClientAidlPresent = new ClientAidlPresent(this);

    private IotSpace() {
    }

    /**
     * The nested holder creates the instance lazily on first getInstance, and class loading makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final IotSpace INSTANCE = new IotSpace();
    }

    public static IotSpace getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Safe to call repeatedly: addContext ignores an Activity already tracked, and the lifecycle
     * listener registers only while its flag is false.
     */
    public static IotSpace init(Context context) {
        IotSpace iotSpace = getInstance();
        iotSpace.addContext(context);
        iotSpace.initOther();
        return iotSpace;
    }

    private void initOther() {
        logTest("初始化");
        initContextLifeListener();
        setRetrofitApplication();
    }

    /**
     * RetrofitUtils needs the Application; the application context is cast to it.
     */
    private void setRetrofitApplication() {
        if (getThisContext() != null) {
            RetrofitUtils.setApplication((Application) getThisContext().getApplicationContext());
        }
    }

    //先注销再注册Activity生命周期callback，避免重复注册
    private void initContextLifeListener() {
        // Runs only when the current context is an Activity. Registering on the application lets
        // the callbacks see the destruction of every tracked Activity.
        if (getThisContext() != null && getThisContext() instanceof Activity && !registerActivityCallback) {
            Application application = (Application) getThisContext().getApplicationContext();
            application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            registerActivityCallback = true;
        }
    }


    /**
     * Prefers the Activity of the first child and falls back to the weakly held context. It
     * returns null when both are gone, which callers check before touching preferences.
     */
    private Context getThisContext() {
        Context iotContext = getParentActivityContext();
        if (iotContext == null) {
            if (mOtherContextWeakReference != null)
                iotContext = mOtherContextWeakReference.get();
        }
        return iotContext;
    }

    private Context getParentActivityContext() {
        if (iotChilds != null && iotChilds.size() > 0) {
            return iotChilds.get(0).getActivityContext();
        }
        return null;
    }

    /**
     * Activities become IotChild entries, compared by reference. For example init(a), init(a),
     * init(b) leaves two entries. Any other context replaces the weak reference and rebuilds the
     * broadcast child.
     */
    public void addContext(Context context) {
        logTest("iotChilds:addContext:" + context.getClass().getName());
        if (context != null && context instanceof Activity) {
            boolean isContainSameChild = false;
            for (int i = 0; i < iotChilds.size(); i++) {
                IotChild iotChild = iotChilds.get(i);
                if (iotChild.getActivityContext() == context) {
                    isContainSameChild = true;
                }
            }
            if (!isContainSameChild) {
                IotChild iotChild = new IotChild(context);
                iotChilds.add(iotChild);
            }
        } else {

            setThisContext(context);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iotChilds.size(); i++) {
            sb.append(iotChilds.get(i).getActivityContext().getClass().getName() + "----");
        }
        logTest("集合iotChilds的数量:::" + iotChilds.size() + "-----iotchilds::" + sb.toString());
    }

    /**
     * Activities are skipped here because addContext already turned them into children. Each
     * non-Activity call replaces the previous broadcaster.
     */
    private void setThisContext(Context context) {
        if (context == null)
            return;
        if (!(context instanceof Activity)) {
            mOtherContextWeakReference = new WeakReference<>(context);
            setIotChildBrocaster();
        }

    }

    /**
     * The same context goes to both the constructor and setThisContext. If the weak reference was
     * cleared, null is passed to both.
     */
    private void setIotChildBrocaster() {
        if (mOtherContextWeakReference != null) {
            iotChildBrocaster = new IotChild(mOtherContextWeakReference.get());
            iotChildBrocaster.setThisContext(mOtherContextWeakReference.get());
        }
    }

    //监测当前context是否被销毁了
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        // Releases the child of the destroyed Activity and removes it after the loop, so the list
        // is never changed while iterated. Afterwards getThisContext moves on to the next child or
        // the weak context.
        @Override
        public void onActivityDestroyed(Activity activity) {
            logTest("onActivityDestroyed" + activity.getClass().getName());
            Log.i(TAG, "onActivityDestroyed" + activity.getClass().getName());
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                logTest("onActivityDestroyed" + activity.isDestroyed());
            if (iotChilds != null && iotChilds.size() > 0) {
                int deleteIndex = -1;
                for (int i = 0; i < iotChilds.size(); i++) {
                    IotChild iotChild = iotChilds.get(i);
                    if (activity == iotChild.getActivityContext()) {
                        Log.i(TAG, "onActivityDestroyed--是同一个activity开始释放操作");
                        logTest("是同一个activity开始释放操作");
                        iotChild.releaseOnActivityDestroy();
                        deleteIndex = i;
                    }
                }
                if (deleteIndex >= 0) {
                    iotChilds.remove(deleteIndex);
                }
            }
        }

    };

    @Override
    @Deprecated
    public void authUserResult(ResponseBase defaultFailRespone) {
    }

    /**
     * On success, MODE_OMOD keeps the device secret the caller supplied, while the other modes
     * take it from the AuthResult. Permission always comes from the result. On failure the cache
     * is cleared and the failure JSON is reported. A null response is ignored without any
     * callback.
     */
    @Override
    public void setDeviceSecret(ResponseBase deviceSecretRespone) {
        if (deviceSecretRespone != null) {
            LoggerUtils.d(deviceSecretRespone.toString());
            if (deviceSecretRespone.success()) {
                Log.i(TAG, "鉴权成功");
                Object resultObject = deviceSecretRespone.getResultObject();
                if (resultObject instanceof AuthResult) {
                    if (currentModel != MODE_OMOD) {
                        deviceSecret = ((AuthResult) resultObject).getDeviceSecret();
                    }
                    permission = ((AuthResult) resultObject).getPermission();
                }
                // Logs only whether a secret exists, masking its value.
                logTest("---deviceSecret::" + (TextUtils.isEmpty(deviceSecret) ? "" : "***"));
                // setToMqData must write the preferences before startMqttServicePro reads them
                // back. startMqttServicePro proceeds only when every required stored key is
                // non-empty.
                setToMqData();
                startMqttServicePro();
            } else {
                Log.i(TAG, "鉴权失败：：" + deviceSecretRespone.toString());
                authFail(responeTojson(deviceSecretRespone));
            }
        }
    }

    /**
     * Every mode's reply is handled by the same setDeviceSecret logic.
     */
    @Override
    public void setDeviceSecretByDyRegist(ResponseBase deviceSecretRespone) {
        setDeviceSecret(deviceSecretRespone);
    }

    @Override
    public void setDeviceSecretByDyOmod(ResponseBase deviceSecretRespone) {
        setDeviceSecret(deviceSecretRespone);
    }

    /**
     * Without any context the write is silently dropped, and the matching read below returns "".
     */
    private void saveStringPreferenceData(String key, String content) {
        Context context = getThisContext();
        if (context != null)
            PreferencesUtils.putString(context, key, content);
    }

    private String getStringPreferenceData(String key) {
        Context context = getThisContext();
        if (context != null)
            return PreferencesUtils.getString(context, key);
        return "";
    }


    /**
     * Builds the MQTT login. For productKey "pk", deviceName "dn" and timestamp 12345: userName
     * "pk&dn|hmacsha1|12345", clientId "pk&dn", and the password is SignUtil.sign over clientId,
     * deviceName, productKey and timestamp, keyed by deviceSecret. If any of the three inputs is
     * empty, nothing is stored.
     */
    private void setToMqData() {

        if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceSecret)) {
            // Lets later startServiceNextCheck calls reuse these stored credentials instead of
            // authenticating again.
            forceAuth = false;
            String timeStamp = "" + System.currentTimeMillis();
            String userName = productKey + "&" + deviceName + "|" + signMethod + "|" + timeStamp;
            String clientId = productKey + "&" + deviceName;
            Map<String, String> paramSign = new HashMap<>();
            paramSign.put("clientId", productKey + "&" + deviceName);
            paramSign.put("deviceName", deviceName);
            paramSign.put("productKey", productKey);
            paramSign.put("timestamp", timeStamp);
            String password = SignUtil.sign(paramSign, deviceSecret, signMethod);
            logTest("----paramSign::" + paramSign.toString() + "---signMethod::" + signMethod);
            saveStringPreferenceData("authUserName", userName);
            saveStringPreferenceData("authPassword", password);
            saveStringPreferenceData("authClientId", clientId);
            // "allow" marks the stored credentials as usable; clearCache sets it to "deny".
            saveStringPreferenceData("authresult", "allow");
            saveStringPreferenceData("productkey", productKey);
            saveStringPreferenceData("devicename", deviceName);
            saveStringPreferenceData("permission", permission);
            saveStringPreferenceData("deviceSecret", deviceSecret);
            saveStringPreferenceData("mqconfail", "true");
        } else {
            logTest("数据没存成功");
        }
    }

    /**
     * Clears the cached credentials before reporting, so the next start authenticates from
     * scratch.
     */
    private void authFail(final String json) {
        clearCache();
        informClientMsg(json);
    }

    /**
     * Reports success with the device name as the result object.
     */
    private void authSuccess() {
        ResponseBase responseBase = new ResponseBase();
        responseBase.setSuccess(true);
        responseBase.setResultObject(deviceName);
        responseBase.setMsg("鉴权成功");
        informClientMsg(responeTojson(responseBase));
    }

    /**
     * Runs on the calling thread; with no callback or an empty message, nothing is delivered.
     */
    private void informClientMsg(String msg) {
        if (iotCallback != null && !TextUtils.isEmpty(msg)) {
            iotCallback.messageArrived(msg);
        }
    }

    /**
     * Recreates the Gson instance if the field was nulled.
     */
    private String responeTojson(ResponseBase responseBase) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(responseBase);
    }

    /**
     * The context is consulted only in MODE_OTHER; every other value goes straight to the trimmed
     * Build.SERIAL.
     */
    public String getDeviceGuid(Context context, int registSn)//registSn为MODE_OTHER时优先返回设备UUID，否则返回SN
    {
        String deviceGuid;
        if (registSn == MODE_OTHER) {
            deviceGuid = SpaceMessagerTools.getDeviceUuid(context);
            if (!TextUtils.isEmpty(deviceGuid))
                return deviceGuid;
        }

        return getSN();
    }


    /**
     * Callers may overwrite the message, as checkCondition does for the network case.
     */
    private ResponseBase getDefaultFailRespone() {
        ResponseBase deviceSecretRespone = new ResponseBase();
        deviceSecretRespone.setMsg("鉴权失败");
        deviceSecretRespone.setResultObject(deviceName);
        deviceSecretRespone.setSuccess(false);
        return deviceSecretRespone;
    }

    /**
     * Keeps productkey, devicename, deviceSecret, productSecret and currentmodel, so
     * checkAndGetBaseData and connectByCurrentModel can still reconnect after a wipe.
     */
    public void clearCache() {
        saveStringPreferenceData("authresult", "deny");
        saveStringPreferenceData("authUserName", "");
        saveStringPreferenceData("authPassword", "");
        saveStringPreferenceData("authClientId", "");
        saveStringPreferenceData("permission", "");
        saveStringPreferenceData("mqconfail", "");
    }

    /**
     * Also wipes cached credentials, so the next check performs a full authentication.
     */
    public void setMqconFail() {
        mqConnectFlag = false;
        clearCache();
    }

    public void setMqconSucess() {
        mqConnectFlag = true;
    }

    /**
     * Returns the instance so calls can be chained after init.
     */
    public IotSpace setMsgCallBack(IOTCallback callback) {
        iotCallback = callback;
        return this;
    }

    /**
     * A stored "allow" lets an existing authentication be reused. init then tracks the Activity
     * before the start check reads preferences through it.
     */
    public void toBindIot(Activity activity) {
        String authConfirmFlag = getStringPreferenceData("authresult");//授权请求 结果
        if ("allow".equals(authConfirmFlag)) {
            forceAuth = false;
        }
        init(activity);
        startServiceNextCheck();
    }

    /**
     * Persists the settings before the context and network checks, so a failed attempt still
     * leaves them for heartbeat retries. setDefaultField sets forceAuth, so startServiceNextCheck
     * always authenticates anew. The device name is the serial number.
     */
    public void connectByOmod(String productKey, String deviceSecret) {
        currentModel = MODE_OMOD;
        this.productKey = productKey;
        this.deviceSecret = deviceSecret;
        this.deviceName = getSN();
        saveConnectInfo();
        setDefaultField();
        setIotChildIntentToNull();
        killMqttProcess();
        if (!checkCondition()) {
            return;
        }
        startServiceNextCheck();
    }

    /**
     * Writes all five values whatever the mode, so unused secrets are stored as whatever the
     * fields hold, possibly "".
     */
    private void saveConnectInfo() {
        saveStringPreferenceData("currentmodel", "" + currentModel);
        saveStringPreferenceData("productkey", productKey);
        saveStringPreferenceData("devicename", deviceName);
        saveStringPreferenceData("deviceSecret", deviceSecret);
        saveStringPreferenceData("productSecret", productSecret);
    }

    /**
     * Same sequence as connectByOmod, but the device secret is later obtained by signing with the
     * product secret.
     */
    public void connectByOtod(String productKey, String productSecret) {
        currentModel = MODE_OTOD;
        this.productKey = productKey;
        this.productSecret = productSecret;
        this.deviceName = getSN();
        saveConnectInfo();
        setDefaultField();
        setIotChildIntentToNull();
        killMqttProcess();
        if (!checkCondition()) {
            return;
        }
        startServiceNextCheck();
    }

    /**
     * Both failures go through authFail, which wipes cached credentials and reports a default
     * failure. The network case reports its own message.
     */
    private boolean checkCondition() {
        if (getThisContext() == null) {
            authFail(responeTojson(getDefaultFailRespone()));
            Log.i(TAG, "getThisContext为null");
            return false;
        }
        if (!SpaceMessagerTools.isNetAvailable(getThisContext())) {
            ResponseBase responseBase = getDefaultFailRespone();
            responseBase.setMsg("网络不可用,请检查网络");
            authFail(responeTojson(responseBase));
            Log.i(TAG, "网络不可用");
            return false;
        }
        return true;
    }

    //代理注册更新上线
    private void authModeByDyRegist() {
        if (!SpaceMessagerTools.isNetAvailable(getThisContext())) {
            return;
        }

        String timeStamp = System.currentTimeMillis() + "";
        Map<String, String> paramAuth = new HashMap<>();
        paramAuth.put("productKey", productKey);
        paramAuth.put("deviceName", deviceName);
        paramAuth.put("timestamp", timeStamp);
        String sign = SignUtil.sign(paramAuth, productSecret, signMethod);
        if (TextUtils.isEmpty(sign)) {
            logTest("password为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("password", sign);
        params.put("timestamp", timeStamp);
        params.put("method", signMethod);
        params.put("productKey", productKey);
        params.put("sn", deviceName);
        String agentVersion = SpaceMessagerTools.getVerName(getThisContext());
        if (!TextUtils.isEmpty(agentVersion)) {
            params.put("agentVersion", agentVersion);
        }
        String deviceModel = SpaceMessagerTools.getDeviceModel();
        if (!TextUtils.isEmpty(deviceModel)) {
            params.put("deviceModel", deviceModel);
        }
        String imei = SpaceMessagerTools.getIMEI(getThisContext());
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }
        params.put("imei", imei);
        String appVersion = SpaceMessagerTools.getVerName(getThisContext());
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "1.0.0";
        }
        params.put("appVersion", appVersion);

        String lastLat = PreferencesMqttUtils.getString(getThisContext(), "latitude");
        if (TextUtils.isEmpty(lastLat)) {
            lastLat = "0.0";
        }
        params.put("lastLat", lastLat);
        String lastLon = PreferencesMqttUtils.getString(getThisContext(), "longitude");
        if (TextUtils.isEmpty(lastLon)) {
            lastLon = "0.0";
        }
        params.put("lastLon", lastLon);
        int netWorkType = SpaceMessagerTools.getNetWorkType(getThisContext());
        params.put("lastNetworkType", netWorkType + "");
        params.put("platform", "1");
        params.put("hotfixVersion", "1");
        String packageName = getThisContext().getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }
        String sdkVerion = SpaceMessagerTools.getSDKVersion();
        if (!TextUtils.isEmpty(sdkVerion)) {
            params.put("sysVersion", sdkVerion);
        }
        mClientAidlPresent.getDeviceSecretByDyRegist(params);
    }

    //deviceId由客户指定，为空时使用设备UUID
    public void connectByDyRegist(String productKey, String productSecret, String deviceId) {
        currentModel = MODE_OTHER;
        this.productKey = productKey;
        this.productSecret = productSecret;
        if (!TextUtils.isEmpty(deviceId))
            this.deviceName = deviceId;
        else
            this.deviceName = getUUid();
        saveConnectInfo();
        setDefaultField();
        setIotChildIntentToNull();
        killMqttProcess();
        if (!checkCondition()) {
            return;
        }
        startServiceNextCheck();
    }

    /**
     * Always uses the device UUID, or the serial number when no context exists, as the device
     * name.
     */
    @Deprecated
    public void connectByDyRegist(String productKey, String productSecret) {
        currentModel = MODE_OTHER;
        this.productKey = productKey;
        this.productSecret = productSecret;
        this.deviceName = getUUid();
        saveConnectInfo();
        setDefaultField();
        setIotChildIntentToNull();
        killMqttProcess();
        if (!checkCondition()) {
            return;
        }
        startServiceNextCheck();
    }

    /**
     * Clearing the registration flag lets the next init register lifecycle callbacks again, and
     * forceAuth makes the next start authenticate.
     */
    private void setDefaultField()//重新初始化
    {
        forceAuth = true;
        registerActivityCallback = false;
    }


    /**
     * Sends an empty parameter map. The reply goes to setDeviceSecretByDyOmod, and the device
     * secret from connectByOmod is kept.
     */
    private void authModeByOmod() {
        Map<String, String> paramAuth = new HashMap<>();
        mClientAidlPresent.getDeviceSecretByDyOmod(paramAuth);
    }

    /**
     * Uses the same signature scheme as dynamic registration but sends only the five core
     * parameters. The reply arrives in setDeviceSecret.
     */
    private void authModeByOtod() {
        if (!SpaceMessagerTools.isNetAvailable(getThisContext())) {
            return;
        }
        String timeStamp = System.currentTimeMillis() + "";
        Map<String, String> paramAuth = new HashMap<>();
        paramAuth.put("productKey", productKey);
        paramAuth.put("deviceName", deviceName);
        paramAuth.put("timestamp", timeStamp);
        String sign = SignUtil.sign(paramAuth, productSecret, signMethod);
        if (TextUtils.isEmpty(sign)) {
            logTest("password为空");
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put("password", sign);
        params.put("timestamp", timeStamp);
        params.put("method", signMethod);
        params.put("productKey", productKey);
        params.put("sn", deviceName);

        mClientAidlPresent.getDeviceSecret(params);
    }

    /**
     * When not connected, or when either the library MqttService or this project's MQTTService is
     * missing, the context is re-tracked, fields are reloaded and the saved mode reconnects.
     * Otherwise a heart_check broadcast is sent. checkConnectStatus runs first, so a disconnected
     * state also clears cached credentials.
     */
    public void heatBeatCheck(Context context) {
        if (!SpaceMessagerTools.isNetAvailable(context)) {
            Log.i(TAG, "heatBeatCheck-net-fail");
            return;
        }
        Log.i(TAG, "heatBeatCheck----mqConnectFlag::" + mqConnectFlag);
        checkConnectStatus();

        String mqttServiceProName = MqttService.class.getName();
        String mqttServiceName = MQTTService.class.getName();
        if (!mqConnectFlag || !isMqttServiceRunning(context, mqttServiceName, mqttServiceProName)) {
            init(context);
            checkAndGetBaseData();
            connectByCurrentModel();
            return;
        }
        Log.i(TAG, "heatBeatCheck----iot运行正常--:");
        checkMqConnect(context);
    }

    /**
     * Fills only empty fields, so in-memory values take precedence over stored ones.
     */
    private void checkAndGetBaseData() {
        if (TextUtils.isEmpty(productKey))
            productKey = getStringPreferenceData("productkey");
        if (TextUtils.isEmpty(deviceSecret))
            deviceSecret = getStringPreferenceData("deviceSecret");
        if (TextUtils.isEmpty(productSecret)) {
            productSecret = getStringPreferenceData("productSecret");
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = getStringPreferenceData("devicename");
        }

    }

    private void checkConnectStatus() {
        if (!mqConnectFlag) {
            clearCache();
            forceAuth = true;
        }
    }

    /**
     * Broadcasts on MQTTService.ACTION with type "heart_check" and this app's package name.
     */
    private void checkMqConnect(Context context) {
        Intent intent = new Intent();
        intent.setAction(MQTTService.ACTION);
        intent.putExtra("type", "heart_check");
        intent.putExtra("packagename", context.getPackageName());
        context.sendBroadcast(intent);

    }

    int heartCount = 0;

    /**
     * heartCount is changed only here and in addHeartCount, and each change is logged.
     */
    public void resetHeartCount() {
        heartCount = 0;
        Log.i(TAG, "-resetHeartCount-----heartCount:" + heartCount);
    }

    public void addHeartCount() {
        heartCount++;
        Log.i(TAG, "-addHeartCount-----heartCount:" + heartCount);
    }

    /**
     * Has three outcomes. It returns early when connected, authorized and both services run. With
     * Activity children it restarts through them. With a non-Activity context it uses the
     * broadcaster, reconnecting through the saved mode if the cached credentials are gone.
     */
    public void checkAndStartService()// 检测已成功连接（即发起者已绑定）后，若连接 断开则在此处检测重连	// 启动MQTT service
    {
        if (getThisContext() == null) {
            return;
        }
        checkConnectStatus();
        String authResult = getStringPreferenceData("authresult");
        String mqttServiceProName = MqttService.class.getName();
        String mqttServiceName = MQTTService.class.getName();
        logTest("mqconresult::----authResult::" + authResult);
        if (mqConnectFlag && "allow".equals(authResult) && isMqttServiceRunning(getThisContext(), mqttServiceName, mqttServiceProName)) {
            logTest("MQTTService进程存活中");
            return;
        }
        logTest("MQTTService不存活。");

        // Makes forceAuth follow the stored result, so cached credentials are reused only when
        // they were marked "allow".
        if ("allow".equals(authResult))
            forceAuth = false;
        else
            forceAuth = true;
        checkAndGetBaseData();
        if (iotChilds != null && iotChilds.size() > 0) {
            setIotChildIntentToNull();
            startServiceNextCheck();
            return;
        }
        if (!(getThisContext() instanceof Activity)) {
            Log.e(TAG, "走广播启动");
            setIotChildBrocaster();
            setIotChildIntentToNull();
            String authUserName = getStringPreferenceData("authUserName");
            String authPassword = getStringPreferenceData("authPassword");
            String authClientId = getStringPreferenceData("authClientId");
            if (TextUtils.isEmpty(authUserName) || TextUtils.isEmpty(authPassword) || TextUtils.isEmpty(authClientId)) {
                Log.i(TAG, "本地消息清空了重新鉴权启动------PRODUCT_KEY：：" + PRODUCT_KEY);
                connectByCurrentModel();
                return;
            }
            startServiceNextCheck();
        }
    }

    /**
     * Takes the mode from memory or from the stored "currentmodel". For example, a stored "2" with
     * a product key and product secret present calls connectByOtod. A mode whose fields are
     * missing does nothing. A stored value that is not a number makes parseInt throw.
     */
    private void connectByCurrentModel() {
        if (currentModel <= 0) {
            String currModel = getStringPreferenceData("currentmodel");
            if (!TextUtils.isEmpty(currModel))
                currentModel = Integer.parseInt(currModel);
        }
        Log.e(TAG, "currentModel---:" + currentModel);
        switch (currentModel) {
            case MODE_OMOD:
                if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(deviceSecret)) {
                    logTest("connectByOmod");
                    connectByOmod(productKey, deviceSecret);
                }
                break;
            case MODE_OTOD:
                if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(productSecret)) {
                    logTest("connectByOtod---2");
                    connectByOtod(productKey, productSecret);
                }
                break;
            case MODE_OTHER:
                if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(productSecret) && !TextUtils.isEmpty(deviceName)) {
                    connectByDyRegist(productKey, productSecret, deviceName);
                    logTest("connectByDyRegist");
                }
                break;
        }
        // With the mode still unknown, only one specific package falls back to the built-in
        // product constants.
        if (currentModel <= 0) {
            Log.e(TAG, "packageName---:" + getThisContext().getPackageName());
            if (getThisContext() != null && getThisContext().getPackageName().equals("com.yunzong.spacebridge")) {
                if (!TextUtils.isEmpty(PRODUCT_KEY) && !TextUtils.isEmpty(PRODUCT_SECERT)) {
                    logTest("connectByOtod--针对包名");
                    connectByOtod(PRODUCT_KEY, PRODUCT_SECERT);
                }
            }
        }
    }

    /**
     * Authenticates again when the stored result is not "allow", when forceAuth is set, or when
     * mqConnectFlag is true. Otherwise it starts the service from cached credentials, provided all
     * three are present.
     */
    public void startServiceNextCheck() {
        if (getThisContext() == null) {
            logTest("context为null");
            return;
        }
        String sn = getStringPreferenceData("STRING_GUID");
        if (TextUtils.isEmpty(sn)) {

        }
        String authResult = getStringPreferenceData("authresult");
        if (!"allow".equals(authResult) || forceAuth || mqConnectFlag) {
            logTest("尚未鉴权去鉴权");
            selectAuthModel();
        } else {
            logTest("鉴权已通过");
            String authUserName = getStringPreferenceData("authUserName");
            String authPassword = getStringPreferenceData("authPassword");
            String authClientId = getStringPreferenceData("authClientId");
            if (TextUtils.isEmpty(authUserName) || TextUtils.isEmpty(authPassword) || TextUtils.isEmpty(authClientId)) {//极少数情况下可能存储数据本地没了，重新鉴下吧
                selectAuthModel();
                return;
            }
            startMqttServicePro();
        }
    }

    /**
     * Reloads empty fields first. With mode 0 or an unknown code, no request is sent.
     */
    private void selectAuthModel() {
        checkAndGetBaseData();
        switch (currentModel) {
            case MODE_OMOD:
                authModeByOmod();
                break;
            case MODE_OTOD:
                authModeByOtod();
                break;
            case MODE_OTHER:
                authModeByDyRegist();
                break;
        }
    }

    /**
     * Returns "" when the serial is empty, otherwise the trimmed serial.
     */
    private String getSN() {
        return TextUtils.isEmpty(Build.SERIAL) ? "" : Build.SERIAL.trim();
    }

    private String getUUid() {
        if (getThisContext() != null)
            return SpaceMessagerTools.getDeviceUuid(getThisContext());
        else
            return getSN();

    }

    /**
     * Queries at most 50 running services and returns true as soon as both class names have
     * appeared, in either order. For example, with the list MQTTService, X, MqttService it returns
     * at the third entry. Empty or null names give false.
     */
    @MainThread
    private boolean isMqttServiceRunning(Context context, String mqttServiceName, String mqttServiceProName) {
        if ("".equals(mqttServiceName) || mqttServiceName == null) {
            return false;
        }
        if ("".equals(mqttServiceProName) || mqttServiceProName == null) {
            return false;
        }
        boolean isMqttServiceRunning = false;
        boolean isMqttServiceProRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(50);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < runningService.size(); i++) {
            sb.append(runningService.get(i).service.getClassName() + "/n");
        }
        logTest(sb.toString());
        //两个服务都存活时返回true
        for (int i = 0; i < runningService.size(); i++) {

            if (runningService.get(i).service.getClassName().equals(mqttServiceName)) {
                logTest("mQTTServiceName存活");
                if (isMqttServiceProRunning) {
                    return true;
                }
                isMqttServiceRunning = true;
            }
            if (runningService.get(i).service.getClassName().equals(mqttServiceProName)) {
                logTest("mqttServiceName存活");
                if (isMqttServiceRunning) {
                    return true;
                }
                isMqttServiceProRunning = true;
            }

        }
        if (!isMqttServiceRunning)
            logTest("mQTTService不存活");
        if (!isMqttServiceProRunning) {
            logTest("mqttService不存活");
        }
        return false;
    }


    /**
     * Reads everything back from preferences rather than the fields, and requires all six values,
     * permission included. Success is reported to the client before the children start. If
     * anything is missing, nothing is started or reported.
     */
    private void startMqttServicePro() {
        String authUserName = getStringPreferenceData("authUserName");
        String authPassword = getStringPreferenceData("authPassword");
        String authClientId = getStringPreferenceData("authClientId");
        String authPermission = getStringPreferenceData("permission");
        String productKey = getStringPreferenceData("productkey");
        String deviceName = getStringPreferenceData("devicename");

        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(authUserName) && !TextUtils.isEmpty(authPassword) &&
                !TextUtils.isEmpty(authClientId) && !TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(authPermission)) {
            authSuccess();
            startIotChildsService(authUserName, authPassword, authClientId, authPermission, productKey, deviceName);
        }
    }

    /**
     * Every Activity child is started. The broadcaster is started too while mqConnectFlag is
     * false, or alone when no Activity child exists. Its intent is cleared just before each start.
     */
    private void startIotChildsService(String authUserName, String authPassword, String authClientId, String authPermission, String productKey, String deviceName) {
        if (iotChilds != null && iotChilds.size() > 0) {
            for (int i = 0; i < iotChilds.size(); i++) {
                IotChild iotChild = iotChilds.get(i);
                iotChild.startMqttService(authUserName, authPassword, authClientId, authPermission, productKey, deviceName);
            }
            if (!mqConnectFlag && iotChildBrocaster != null) {//连接成功就没必要再用广播连了
                iotChildBrocaster.setIntentToNull();
                iotChildBrocaster.startMqttService(authUserName, authPassword, authClientId, authPermission, productKey, deviceName);
            }

        } else if (iotChildBrocaster != null) {
            iotChildBrocaster.setIntentToNull();
            iotChildBrocaster.startMqttService(authUserName, authPassword, authClientId, authPermission, productKey, deviceName);
        }
    }

    /**
     * Done before each new connection attempt, for every Activity child and the broadcaster.
     */
    private void setIotChildIntentToNull() {
        if (iotChilds != null && iotChilds.size() > 0) {
            for (int i = 0; i < iotChilds.size(); i++) {
                IotChild iotChild = iotChilds.get(i);
                iotChild.setIntentToNull();
            }
        }
        if (iotChildBrocaster != null) {
            iotChildBrocaster.setIntentToNull();
        }
    }

    private void logTest(String content) {
        IotConstant.log(TAG, content);
    }

    /**
     * Happens only when an Activity is the current context. Every child is flagged isForceKill
     * before the process named package name plus ":iotservice" is killed.
     */
    private void killMqttProcess() {
        Context context = getThisContext();
        if (context != null && context instanceof Activity) {
            setIotChildKillStatus(true);
            SpaceMessagerTools.killProcessByProcessName(context, context.getPackageName() + ":iotservice");
        }
    }

    private void setIotChildKillStatus(boolean killStatus) {
        if (iotChilds != null && iotChilds.size() > 0) {
            for (int i = 0; i < iotChilds.size(); i++) {
                IotChild iotChild = iotChilds.get(i);
                iotChild.isForceKill = killStatus;
            }
        }
    }

    /**
     * Re-tracks the context and prefers the cached credentials. startServiceNextCheck still
     * authenticates again if "authresult" is not "allow" or mqConnectFlag is true.
     */
    public void mqExceptToRetry(Context context) {
        init(context);
        forceAuth = false;
        setIotChildIntentToNull();
        startServiceNextCheck();
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        return null;
    }
}
