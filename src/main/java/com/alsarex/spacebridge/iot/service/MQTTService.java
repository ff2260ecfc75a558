package com.alsarex.spacebridge.iot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl.IBindPoolInterfaceImpl;
import com.alsarex.spacebridge.iot.aidlmodule.utils.AidlPermissionUtil;
import com.alsarex.spacebridge.iot.appmanager.ExtendBase;
import com.alsarex.spacebridge.iot.base.DesiredBase;
import com.alsarex.spacebridge.iot.base.ReportBase;
import com.alsarex.spacebridge.iot.network.request.Request_UploadFile;
import com.alsarex.spacebridge.iot.network.response.Response_FileUpload;
import com.alsarex.spacebridge.iot.service.entity.ActionEvent;
import com.alsarex.spacebridge.iot.service.entity.AppLogEntity;
import com.alsarex.spacebridge.iot.service.entity.AppShowHide;
import com.alsarex.spacebridge.iot.service.entity.AppShowHideHandle;
import com.alsarex.spacebridge.iot.service.entity.AppVoiceEntity;
import com.alsarex.spacebridge.iot.service.entity.FileEntity;
import com.alsarex.spacebridge.iot.service.entity.InstallEntity;
import com.alsarex.spacebridge.iot.service.entity.NetInfo;
import com.alsarex.spacebridge.iot.service.entity.PackageEntity;
import com.alsarex.spacebridge.iot.service.entity.SaveFileEntity;
import com.alsarex.spacebridge.iot.service.entity.SecurityAppStatusReport;
import com.alsarex.spacebridge.iot.service.entity.UninstallEntity;
import com.alsarex.spacebridge.iot.util.AppTools;
import com.alsarex.spacebridge.iot.util.DelDowFileUtils;
import com.alsarex.spacebridge.iot.util.FileUtils;
import com.alsarex.spacebridge.iot.util.LocationUtil;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.alsarex.spacebridge.iot.util.PreferencesUtils;
import com.alsarex.spacebridge.iot.util.SpaceMessagerTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 连接mqtt服务
 */
@SuppressWarnings("ALL")
public class MQTTService extends Service {

    public static final String TAG = MQTTService.class.getSimpleName();


    //广播实现
    // 广播action，用于发送订阅acs服务器的topic广播
    public static final String ACTION = "com.alsarex.spacebridge.iot.service.amqUpdateTopic";

    // 一些用于广播的常量
    public static final String ACTION_PUSH = "PUSH";
   //通知客户端认证的action后缀
    public static final String ACTION_INFORM_AUTH = "INFORM_AUTH";
   // 长连接开始和结束的动作
    public static final String LONGCONNECT_ACTION = "com.yunzong.spacebridge.longconnection_start_end_actiion";
   //需要重新认证
    public static final String AUTH_ERROR_MSG = "need_again_auth";
   // 恢复mqtt连接心跳计数
    public static final String OPRREAT_RESET_HEART_COUNT = "reset_heart_count";
    public static final String OPRREAT_CLEAR_CACHE = "clear_cache";
    //重启服务
    public static final String OPRREAT_RESTART_SERVICE = "restart_service";
    //mq连接成功
    public static final String OPRREAT_SET_MQ_CONNECT_SUCESS = "set_mq_connect_sucess";
   // 连接失败
    public static final String OPRREAT_SET_MQ_CONNECT_FAIL = "set_mq_connect_fail";

    private static final String METHOD_REPLY = "reply";

    public static ArrayBlockingQueue<ExtendBase> mSyncApp = new ArrayBlockingQueue<>(50, false);
    public static NetInfo mNetInfo = new NetInfo();

    //最小间隔毫秒
    private static int MIN_CLICK_DELAY_TIME = 180000;
    private static long lastClickTime;

    public boolean doubleClick(int time) {
        if (time > 0) {
            MIN_CLICK_DELAY_TIME = time;
        }
        boolean flag = false;
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        if ((curClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    public MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    private SharedPreferences mFilsConfig;
    private SharedPreferences mIsFristInstall;
    private Context context = this;
    private String SETTING = "com.android.settings";
    private String USBSHARE = "com.cyanogenmod.filemanager";
    private String USBDEBUG = "USB";
    private String CAMERA = "com.android.camera2";
    private String PHOTO = "com.android.gallery3d";
    private String MUSIC = "com.android.music";

    private boolean hasShadowPermission = false;  //是否有上报影子的权限
    private Timer timer = null;
    private TimerTask mTask;
    //获取影子topic头
    private static String getTopicPre = "/shadow/get/";
    public static String shadowGetTopic = "";
    String[] packages = {"business.zxp.com.testaar", "business.zxp.com.testaar2"};
    boolean aliveStatus = false;

    //发送影子topic头
    private static String updateTopicPre = "/shadow/update/";
    public static String shadowUpdateTopic = "";

    private String permission;  //获取当前的权限 可能存在多个 用“|”隔离
    private static final String PERMISSION_OTA = "OTA";
    private static final String PERMISSION_PUSH = "PUSH";
    private static final String PERMISSION_SHADOW = "SHADOW";

    boolean mqConnectStatus = false;

    //登录时的连接参数
    private String host = System.getProperty("spacebridge.mqtt.uri", "ssl://mqtt.iot.example:443");


    //***************** 设备认证后携带的连接属性 ******************
    private String userName = "";
    private String passWord = "";
    private String willTopicPre = "/online/status/update/";
    private String clientId = "";
    private String productKey = "";
    private String deviceName = Build.SERIAL;

    private IBindPoolInterfaceImpl iBindPoolBinder = new IBindPoolInterfaceImpl(this);
    //获取acs的topic
    public String amqGetTopic = "";
    //向acs发送消息的topic
    public String amqUpdateTopic = "";
    private String willTopic = "";
    private String pushTopic = "";

    //********************** 设备认证后携带的连接属性结束 ******************


    private String bindPackageName;


    private ArrayList<String> mFile = new ArrayList<>();

    /**
     * 上次上报时间
     */
    private long mLastPushTime = 0;

    /**
     * 定时上报时间
     */
    private long mTimerLon = 30 * 60 * 1000;

    //临时存放包名
    private List<PackageEntity> mPackage = new ArrayList<>();

    //  广播类
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // 当消息到达时将自动调用
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "onReceive:******* " + action);
            if (intent != null) {
                String type = intent.getStringExtra("type");
                // 如果是语音权限切换
                if ("app_voice_switch".equals(type)) {
                    String packageName = intent.getStringExtra("packageName");
                    String status = intent.getStringExtra("pollSwitchStatus");
                    ReportBase report = new ReportBase();
                    AppVoiceEntity entity = new AppVoiceEntity(packageName, status);
                    report.setMap(Report.voiceSwitchReport(entity));
                    report.setDesired("null");
                    publish(amqUpdateTopic, report.toJSON());
                }
                // 如果是日志开关上报
                else if ("app_log_switch".equals(type)) {
                    String packageName = intent.getStringExtra("packageName");
                    String status = intent.getStringExtra("logSwitchStatus");

                    ReportBase report = new ReportBase();
                    report.setDesired("null");
                    AppLogEntity entity = new AppLogEntity(packageName, status);
                    report.setMap(Report.logSwitchReport(entity));
                    publish(amqUpdateTopic, report.toJSON());
                }
                // 纬度，经度
                else if ("net_info".equals(type)) {
                    String latitude = intent.getStringExtra("latitude");
                    String longitude = intent.getStringExtra("longitude");
                    //获取到定位后设置定位
                    mNetInfo.setLastLat(latitude);
                    mNetInfo.setLastLon(longitude);

                    Log.d(TAG, "onReceive: 位置 ："+latitude+"  ----"+longitude);
                    PreferencesMqttUtils.putString(context, "latitude", latitude);
                    PreferencesMqttUtils.putString(context, "longitude", longitude);
                    if (hasShadowPermission) {
                        publish(shadowUpdateTopic, scheduleReport().toJSON());
                    }
                }
                // 关机
                else if ("device_shutDown".equals(type)) {
                    ReportBase report = Report.report(MQTTService.this, Report.deviceShutDown());
                    report.setDesired("null");
                    publish(amqUpdateTopic, report.toJSON());
                }
                // 文件上传结果
                else if ("file_upload".equals(type)) {
                    try {
                        Request_UploadFile upFile = new Request_UploadFile();
                        upFile.setId(Integer.parseInt(intent.getStringExtra("id")));
                        upFile.setResult(intent.getBooleanExtra("result", false));
                        upFile.setUploadStatus(Integer.parseInt(intent.getStringExtra("uploadStatus")));
                        upFile.setDownloadUrl(intent.getStringExtra("downloadUrl"));
                        upFile.setErrReason(intent.getStringExtra("errReason"));

                        ReportBase report = Report.report(MQTTService.this, Report.uploadReportFile(upFile));
                        report.setDesired("null");
                        publish(amqUpdateTopic, report.toJSON());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 安装执行结果上传
                else if ("app.manager.install".equals(type)) {
                    // 使用Eventbus发送;
                    Log.e(TAG, "onReceive: install finish");
                    String packageName = intent.getStringExtra("packageName");
                    EventBus.getDefault().post(new ActionEvent("android.intent.action.PACKAGE_ADDED", packageName));
                }
                // 卸载执行结果上传
                else if ("app.manager.uninstall".equals(type)) { // 卸载完成
                    // 使用Eventbus发送
                    Log.e(TAG, "onReceive: uninstall finish");
                    String packageName = intent.getStringExtra("packageName");
                    EventBus.getDefault().post(new ActionEvent("android.intent.action.PACKAGE_REMOVED", packageName));
                }
                //exception
                else if ("exception".equals(type)) {
                    String exception = intent.getStringExtra("exception");
                    String key = intent.getStringExtra("key");
                    ReportBase reportBase = Report.report(MQTTService.this, Report.exception(key, exception));
                    publish(amqUpdateTopic, reportBase.toJSON());
                }
                //客户端心跳上报
                else if ("heart_check".equals(type)) {
                    if (client != null && client.isConnected() && mqConnectStatus) {
                        Log.i(TAG, "heart_check---连接正常");
                    } else {
                        Log.i(TAG, "heart_check---连接异常");
                        if (TextUtils.isEmpty(bindPackageName)) {
                            bindPackageName = intent.getStringExtra("packagename");
                        }
                        informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_FAIL);
                    }
                }
            }
        }
    };


    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            Intent intent = new Intent("connet_success");
            sendBroadcast(intent);
            mqConnectStatus = true;
            informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_SUCESS);
            Log.i("zx", "连接mqtt服务器成功 ");
            if (mIsFristInstall.getBoolean("install", true)) {
                Log.d(TAG, "onSuccess: 升级安装 启动");
                if (!TextUtils.isEmpty(permission) && Arrays.asList(permission.split("\\|")).contains(PERMISSION_SHADOW)) {
                    publish(shadowUpdateTopic, scheduleReport().toJSON());
                }
                mIsFristInstall.edit().putBoolean("install", false).commit();
            } else {
                Log.d(TAG, "onSuccess: 非升级启动");
            }

            LocationUtil locationUtil = new LocationUtil(context);
            Log.d(TAG, "onSuccess: " + mNetInfo.toString());


            try {
                Log.i(TAG, "permission---:: " + permission);
                if (!TextUtils.isEmpty(permission)) {
                    String[] permissions = permission.split("\\|");
                    for (int i = 0; i < permissions.length; i++) {
                        switch (permissions[i]) {
                            case PERMISSION_SHADOW://配置影子(服务)
                                client.subscribe(shadowGetTopic, 1);
                                hasShadowPermission = true;
                                Log.i(TAG, "subscribe了消息---:: " + "SHADOW");
                                taskDestroy();//销毁定时器
                                openTimeTask();
                                break;
                            case PERMISSION_OTA://OTA(服务)
                                client.subscribe(amqGetTopic, 1);
                                Log.i(TAG, "subscribe了消息---:: " + "OTA");
                                break;
                            case PERMISSION_PUSH://消息推送(服务)
                                client.subscribe(pushTopic, 1);
                                Log.i(TAG, "subscribe了消息---:: " + "PUSH");
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
            catch (MqttException e) {
                Log.e(TAG, "MqttException: lanhuzi --" + e.getMessage());

                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            throwable.printStackTrace();
            mqConnectStatus = false;
            Intent intent = new Intent("connet_faile");
            sendBroadcast(intent);
            Log.i(TAG, "onFailure 连接失败，重连" + throwable.toString());
            informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_FAIL);
            informClient(AUTH_ERROR_MSG);
        }
    };
    private boolean publishStatus = true;

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {
            //连接丢失后通知客户端
            if(throwable!=null) {
                Log.i("zx", "失去连接，重连" + throwable.toString());
            }else {
                Log.i("zx", "connectionLost 失去连接，重连");

            }
            mqConnectStatus = false;
            informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_FAIL);

        }

        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            IotConstant.log("zx", "messageArrived :" + topic + "：" + mqttMessage.toString());
            if (mqttMessage != null) {
                try {
                    if (!TextUtils.isEmpty(topic)) {
                        //通知广播
                        if (pushTopic.equals(topic)) {
                            // 实现消息广播
                            IotConstant.log(TAG, "messageArrived :通知广播");
                            informClientByBrocast(new String(mqttMessage.getPayload()));
                        } else {//其他消息
                            String res = new String(mqttMessage.getPayload());
                            Gson gson = new Gson();
                            DesiredBase desiredBase = gson.fromJson(res, DesiredBase.class);
                            //将version保存
                            if (desiredBase.getVersion() > 0) {
                                PreferencesMqttUtils.putLong(MQTTService.this, "version", desiredBase.getVersion() + 1);
                                IotConstant.log("zx", "METHOD_REPLY" + " version" + desiredBase.getVersion());

                            }
                            String method = desiredBase.getMethod();
                            DesiredBase.PayLoadBean.ContentBean content = desiredBase.getPayload() != null ? desiredBase.getPayload().getContent() : null;
                            String errorCode = "";

                            if (content != null) {
                                errorCode = content.getErrorcode();
                            }

                            if (METHOD_REPLY.equals(method) && desiredBase.getPayload() != null && "error".equals(desiredBase.getPayload().getStatus()) && publishStatus || "1209".equals(errorCode)) {
                                publishStatus = false;
                                ReportBase report = new ReportBase();
                                report.setMethod("get");
                                report.setRequestId(UUID.randomUUID().toString().replaceAll("-", ""));
                                publish(shadowUpdateTopic, report.toJSON());

                            }
                            //主动查询config
                            else if (shadowGetTopic.equals(topic)) {
                                publishStatus = true;
                                DesiredBase.PayLoadBean payload = desiredBase.getPayload();
                                if (payload != null) {
                                    //获取state
                                    DesiredBase.PayLoadBean.StateBean stateBean = payload.getState();
                                    if (stateBean != null) {
                                        IdentityHashMap<String, Object> desired = stateBean.getDesired();
                                        if (desired != null && desired.size() > 0) {
                                            for (Map.Entry<String, Object> entry : desired.entrySet()) {
                                                if (entry != null) {
                                                    if ("app_safe_package".equals(entry.getKey())) {
                                                        Gson mgson = new Gson();
                                                        AppShowHideHandle appShowHideStatus = mgson.fromJson(mgson.toJson(entry.getValue()), AppShowHideHandle.class);
                                                        String[] framework = appShowHideStatus.getSetting().split(",");
                                                        String[] usbShare = appShowHideStatus.getUsbShare().split(",");
                                                        String[] camera = appShowHideStatus.getCamera().split(",");
                                                        String[] photo = appShowHideStatus.getPhoto().split(",");
                                                        String[] music = appShowHideStatus.getMusic().split(",");

                                                        for (String packageName : framework) {
                                                            Log.i("zx", "setting:" + packageName);
                                                            if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                                                                SETTING = packageName;
                                                                PreferencesUtils.putString(MQTTService.this, "setting", SETTING);
                                                                IotConstant.log("zx", "setting :" + SETTING);

                                                                break;
                                                            }
                                                        }
                                                        for (String packageName : usbShare) {
                                                            if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                                                                USBSHARE = packageName;
                                                                PreferencesUtils.putString(MQTTService.this, "usbShare", USBSHARE);

                                                                IotConstant.log("zx", "usbShare:" + USBSHARE);

                                                                break;
                                                            }
                                                        }
                                                        for (String packageName : camera) {
                                                            if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                                                                //关闭相机
                                                                SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                                                            }
                                                        }
                                                        for (String packageName : photo) {
                                                            if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                                                                SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                                                            }
                                                        }
                                                        for (String packageName : music) {
                                                            if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                                                                SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                                                            }
                                                        }
                                                    } else {
                                                        dealCallBack(entry);
                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            } else { //接受到的消息
                                publishStatus = true;
                                //获取到payload
                                DesiredBase.PayLoadBean payload = desiredBase.getPayload();
                                if (payload != null) {
                                    //获取state
                                    DesiredBase.PayLoadBean.StateBean stateBean = payload.getState();
                                    if (stateBean != null) {
                                        IdentityHashMap<String, Object> desired = stateBean.getDesired();
                                        if (desired != null && desired.size() > 0) {
                                            for (Map.Entry<String, Object> entry : desired.entrySet()) {
                                                if (entry != null) {
                                                    dealCallBack(entry);
                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception lanhu : " + e.getMessage());
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            //发送消息后的一些后续处理，里面拿不到发送的消息内容

        }
    };

    @Override
    public void onCreate() {
        Log.e(TAG, "oncreate");
        super.onCreate();
        fitAndroidO();

        //注册广播接收，只收持有 ACCESS_AIDL_SERVICE 权限的应用发来的广播
        IntentFilter filter = new IntentFilter(MQTTService.ACTION);
        registerReceiver(receiver, filter, AidlPermissionUtil.permission, null);

        //注册EventBus
        EventBus.getDefault().register(this);
        PreferencesUtils.putString(this,"appversion","101");
        mIsFristInstall = getSharedPreferences("first", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        if (intent != null) {
            productKey = intent.getStringExtra("productkey");
            deviceName = intent.getStringExtra("devicename");
            permission = intent.getStringExtra("permission");
            clientId = intent.getStringExtra("authClientId");
            userName = intent.getStringExtra("authUserName");
            passWord = intent.getStringExtra("authPassword");
            bindPackageName = intent.getStringExtra("packagename");
            shadowUpdateTopic = updateTopicPre + productKey + "/" + deviceName;
            shadowGetTopic = getTopicPre + productKey + "/" + deviceName;
            willTopic = willTopicPre + productKey + "/" + deviceName;

            String authStr = "productKey:" + productKey +
                    "---userName:" + userName +
                    "--passWord:" + "******" +
                    "---deviceName:" + deviceName +
                    "--permission:" + permission +
                    "---clientId:" + clientId +
                    "--bindPackageName:" + bindPackageName;
            Log.e(TAG, "onStartCommand:" + authStr);
            amqGetTopic = "/" + productKey + "/" + deviceName + "/" + "get";
            amqUpdateTopic = "/" + productKey + "/" + deviceName + "/" + "update";

            pushTopic = "/" + "push" + "/" + productKey + "/" + deviceName;
            PreferencesUtils.putString(this,"amqUpdateTopic",amqUpdateTopic);
            PreferencesMqttUtils.putString(this, "bindPackageName", bindPackageName);

            Log.i("zx", "amqUpdateTopic " + amqGetTopic);
            mFilsConfig = getSharedPreferences("File_Allocation", Context.MODE_PRIVATE);
            init();
            IotConstant.log("zx", "productKey:" + productKey +
                    "---userName:" + userName +
                    "--passWord:" + "******" +
                    "---deviceName:" + deviceName +
                    "--permission:" + permission +
                    "---clientId:" + clientId +
                    "--bindPackageName:" + bindPackageName);

        } else {
            informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_FAIL);
        }


        return super.onStartCommand(intent, flags, startId);
    }

    public void publish(String topic, String publishMsg) {
        Log.d(TAG, "publish: " + publishMsg);
        IotConstant.log("zx", " publish topic " + topic + "：：" + publishMsg);
        int qos = 1;
        boolean retained = false;
        try {
            client.publish(topic, publishMsg.getBytes(), qos, retained);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受客户端接受过来的消息
     *
     * @param msg
     * @return
     */
    public String sendMsgToIot(String msg) {
        IotConstant.log("zx", " 收到客户端的消息c ：：" + msg);
        return "收到上报消息";
    }

    private void init() {
        // 连接mqtt服务器的操作类
        try {
            if (client != null && client.isConnected()) {
                Log.i(TAG, "client不为null正在连接中。。。");
                IotConstant.log("zx", "mqtt初始化init client：" + client);
                return;
            }
            Log.i(TAG, "client重新初始化");
            destoryClient();
            IotConstant.log("zx", "mqtt开始连接");

            client = new MqttAndroidClient(this, host, clientId);

            client.setCallback(mqttCallback);
            conOpt = new MqttConnectOptions();
            InputStream trustStore = getAssets().open("dst_root_ca.bks");
            conOpt.setSocketFactory(client.getSSLSocketFactory(trustStore,
                    "<KEYSTORE_PASSWORD>"));
            conOpt.setCleanSession(false);
            conOpt.setAutomaticReconnect(false);
            //连接超时时间
            conOpt.setConnectionTimeout(10);
            conOpt.setKeepAliveInterval(60);
            // 用户名密码
            conOpt.setUserName(userName);
            conOpt.setPassword(passWord.toCharArray());

            // 遗嘱消息
            boolean doConnect = true;
            String connState = "{\"connected\":\"false\"}";
            if (!(connState.equals("") && willTopic.equals(""))) {
                try {
                    conOpt.setWill(willTopic, connState.getBytes(), 1, false);

                } catch (Exception e) {
                    Log.i(TAG, "Exception Occured", e);
                    doConnect = false;
                    iMqttActionListener.onFailure(null, e);
                }
            }
            if (doConnect) {
                doClientConnection();
            }

            Log.i("zx", "初始化mqtt连接 init doConnect:" + doConnect);
        } catch (Exception e) {
            iMqttActionListener.onFailure(null, e);
        }


    }

    private void destoryClient() {
        if (client != null) {
            try {
                IotConstant.log("zx", "mqtt断开连接");
                client.disconnect();
                client.unregisterResources();
                client = null;
            } catch (MqttException e) {
                e.printStackTrace();
                IotConstant.log("zx", "mqtt断开连接出现异常");
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        informMqAuthByBrocast(OPRREAT_SET_MQ_CONNECT_FAIL);
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        destoryClient();
        super.onDestroy();
        taskDestroy();
    }

    /**
     * 连接mqtt服务器
     */
    private void doClientConnection() {
        Log.i("zx", "连接mqtt服务器doClientConnection " + client.isConnected() + ":" + isConnectIsNomarl());
        if (!client.isConnected() && isConnectIsNomarl()) {
            try {
                client.connect(conOpt, null, iMqttActionListener);
            } catch (MqttException e) {
                Log.d(TAG, "连接错误code: " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    private void openTimeTask() {
        //定时上报
        long interval = mTimerLon;
        if (mIsFristInstall != null) {
            interval = mIsFristInstall.getLong("app_shadow_interval", mTimerLon);
        }
        mTimerLon = interval;

        timer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (client != null && client.isConnected() && hasShadowPermission) {
                        publish(shadowUpdateTopic, scheduleReport().toJSON());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(mTask, 5000, interval);
    }

    /**
     * 销毁定时任务
     */
    private void taskDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * 读取配置文件列表
     */
    private void publishFileInfo() {
        long now = System.currentTimeMillis();
        if ((now - mLastPushTime) > 10 * 1000) {
            String filesJson = mFilsConfig.getString("files", "");
            Log.e(TAG, "配置文件获取：" + filesJson);
            if (filesJson != null && !filesJson.equals("")) {
                mFile = new Gson().fromJson(filesJson, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            Log.d(TAG, "publishFileInfo: " + mFile.size());
            mLastPushTime = System.currentTimeMillis();
            Log.d(TAG, "最后修改时间 : " + mLastPushTime);
        } else {
            Log.d(TAG, "上报过于频繁: ");
        }
    }


    private static final String CHANNEL_ID = "message";
    private static final CharSequence CHANNEL_NAME = "Android";

    private void fitAndroidO() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Log.d(TAG, "android 8.0 适配" + Build.VERSION.SDK_INT);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
//        通过NotificationManager将NotificationChannel注册进系统，如果NotificationChannel之前已
//        经存在，则后续的注册操作将被忽略。
            ((NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

//        初始化Notification.Builder，将之前在系统中注册的NotificationChannel ID传入
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    CHANNEL_ID);
            //        将构建好的builder构造为Notification，并发起通知
            Notification notification = builder.build();
            startForeground(1, notification);
        }
    }

    /**
     * 处理callBack
     *
     * @param entry
     */
    private void dealCallBack(Map.Entry<String, Object> entry) {
        String key = entry.getKey();
        Object value = entry.getValue();
        Log.d(TAG, "dealCallBack:key: " + key + "-----value:" + value);
        switch (key) {
            //加白名单
            case "app_white":
                String appWhitePkgName = (String) value;
                //白名单写入SD卡，每个包名单独一行
                Operator.appWhite(this, appWhitePkgName, IotConstant.sdDir + File.separator + "whitelist.txt");
                //白名单写入应用数据目录
                Operator.appWhite(this, appWhitePkgName, "/data/data/com.yunzong.spacebridge/WhiteListAppFilter.properties");
                break;
            case "file_reported_list":
                Gson gson1 = new Gson();
                mFile = (ArrayList<String>) value;
                String files = gson1.toJson(mFile);
                mFilsConfig.edit().putString("files", files).commit();
                Log.d(TAG, "配置文件: " + files);
                break;
            case "start":
                // 发送长连接开始广播
                Intent startIntent = new Intent(LONGCONNECT_ACTION);
                startIntent.putExtra("sender", this.getPackageName());
                startIntent.putExtra("type", "start");
                sendBroadcast(startIntent);
                break;
            case "end":
                Intent endIntent = new Intent(LONGCONNECT_ACTION);
                endIntent.putExtra("sender", this.getPackageName());
                endIntent.putExtra("type", "end");
                sendBroadcast(endIntent);
                break;
            case "app_close":
                Operator.forceCloseApp(this, (String) value);
                break;
            case "app_open":
                Operator.forceOpenApp(this, (String) value);
                break;
            case "device_shutDown":
                Operator.forceCloseDevice(this);
                ReportBase reportShutDown = Report.report(this, Report.deviceShutDown());
                reportShutDown.setDesired("null");
                publish(amqUpdateTopic, reportShutDown.toJSON());
                break;
            case "device_restart":
                Operator.forceRestartDevice(this);
                //发送重启数据
                ReportBase reportRestart = Report.report(this, Report.deviceRestart());
                reportRestart.setDesired("null");
                publish(amqUpdateTopic, reportRestart.toJSON());
                break;
            case "app_showhide":
                Gson gson = new Gson();
                String json = gson.toJson(value);
                Log.d(TAG, "dealCallBack: " + json);
                AppShowHide appShowHide = gson.fromJson(json, AppShowHide.class);

                Log.i("zx", "app;" + appShowHide.getType());

                AppShowHide showHideEntity = new AppShowHide();

                Log.i("zx", "init:" + SETTING + USBSHARE);
                if ("setting".equals(appShowHide.getType())) {

                    showHideEntity.setStatus(
                            Operator.forceHideApp(this, SETTING, appShowHide.getStatus())
                                    .getStatus()
                    );
                    showHideEntity.setType("setting");
                } else if ("usbShare".equals(appShowHide.getType())) {
                    showHideEntity.setStatus(
                            Operator.forceHideApp(this, USBSHARE, appShowHide.getStatus())
                                    .getStatus()
                    );
                    showHideEntity.setType("usbShare");
                } else if ("usbDebug".equals(appShowHide.getType())) {
                    showHideEntity.setStatus(
                            Operator.forceHideApp(this, USBDEBUG, appShowHide.getStatus())
                                    .getStatus());
                    showHideEntity.setType("usbDebug");
                }

                ReportBase report = Report.report(this, Report.appshowHide(showHideEntity));
                report.setDesired("null");
                publish(amqUpdateTopic, report.toJSON());

                break;
            case "app_default":
                Operator.appDefault(this, value);
                break;
            case "app_upgrade":
                Operator.appInstall(this, value);
                break;
            case "app_uninstall":
                Operator.Uninstall(this, value);
                break;
            case "app_report":
                Log.d(TAG, "dealCallBack: app list");
                ReportBase appReport = appListReport();
                publish(shadowUpdateTopic, appReport.toJSON());
                break;
            case "app_shadow_interval":

                //更新上报时间间隔
                long interval = Math.round((double) value);
                Log.d(TAG, "dealCallBack: " + interval);
                mTimerLon = interval;
                Log.d(TAG, "dealCallBack:定时时间： " + mTimerLon);
                if (mIsFristInstall != null) {
                    mIsFristInstall.edit().putLong("app_shadow_interval", interval).commit();
                }
                taskDestroy();
                openTimeTask();

                break;
            case "app_MKBAuth":
                Operator.appMKB(this, value);
                break;
            case "app_voice_switch":
                Operator.appVoiceSwitch(this, value);
                break;
            case "app_log_switch":
                Operator.appLogSwitch(this, value);
                break;
            case "file_content":
                Gson gson2 = new Gson();
                FileEntity fileEntity = gson2.fromJson(gson2.toJson(value), FileEntity.class);
                SaveFileEntity saveFileEntity = FileUtils.saveFile(fileEntity.getContent(), fileEntity.getFileName());
                EventBus.getDefault().post(saveFileEntity);

                //白名单写入应用数据目录
                Operator.appWhite(this, fileEntity.getContent(), "/data/data/com.yunzong.spacebridge/WhiteListAppFilter.properties");
                break;
            case "file_upload":
                Gson gson3 = new Gson();
                Response_FileUpload fileUpload = gson3.fromJson(gson3.toJson(value), Response_FileUpload.class);
                new Thread() {
                    public void run() {
                        super.run();
                        DelDowFileUtils.UploadLogFile(fileUpload, context);
                    }
                }.start();
                break;
            case "file_del":
                Gson gson4 = new Gson();
                Response_FileUpload logFilePath = gson4.fromJson(gson4.toJson(value), Response_FileUpload.class);
                String filePath = logFilePath.getDirectory();
                if (!TextUtils.isEmpty(filePath)) {
                    DelDowFileUtils.DeleteLogFile(filePath);
                }

                break;
            //云端批量配置安全应用包名
            case "app_safe_package":
                Gson gson5 = new Gson();
                AppShowHideHandle appShowHideStatus = gson5.fromJson(gson5.toJson(entry.getValue()), AppShowHideHandle.class);
                String[] framework = appShowHideStatus.getSetting().split(",");
                String[] usbShare = appShowHideStatus.getUsbShare().split(",");
                String[] camera = appShowHideStatus.getCamera().split(",");
                String[] photo = appShowHideStatus.getPhoto().split(",");
                String[] music = appShowHideStatus.getMusic().split(",");

                for (String packageName : framework) {
                    Log.i("zx", "setting:" + packageName);
                    if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                        SETTING = packageName;
                        PreferencesUtils.putString(MQTTService.this, "setting", SETTING);
                        IotConstant.log("zx", "setting :" + SETTING);

                        break;
                    }
                }
                for (String packageName : usbShare) {
                    if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                        USBSHARE = packageName;
                        PreferencesUtils.putString(MQTTService.this, "usbShare", USBSHARE);

                        IotConstant.log("zx", "usbShare:" + USBSHARE);

                        break;
                    }
                }
                for (String packageName : camera) {
                    if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                        //关闭相机
                        SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                    }
                }
                for (String packageName : photo) {
                    if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                        SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                    }
                }
                for (String packageName : music) {
                    if (SpaceMessagerTools.isInstallByread(MQTTService.this, packageName)) {
                        SpaceMessagerTools.componentOpenOrClose(MQTTService.this, packageName, "0");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 判断网络是否畅通
     *
     * @return
     */
    private boolean isConnectIsNomarl() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "MQTT当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "MQTT 没有可用网络");

            return false;
        }
    }

    /**
     * 通知绑定的客户端
     *
     * @param content
     */
    private void informClient(String content) {
        if (!TextUtils.isEmpty(content))
            iBindPoolBinder.messageArrived(content);
    }

    private void informClientByBrocast(String content) {
        if (!TextUtils.isEmpty(content)) {
            Intent intent = new Intent();
            intent.setAction(bindPackageName + "." + ACTION_PUSH);
            intent.putExtra("msg", content);
            sendBroadcast(intent);
        }
    }

    /**
     * 告知客户端可以进行认证
     *
     * @param msg
     */
    private void informMqAuthByBrocast(String msg) {
        Log.e(TAG, "informMqAuthByBrocast:"+msg);
        if (TextUtils.isEmpty(bindPackageName)) {
            bindPackageName = PreferencesMqttUtils.getString(this, "bindPackageName");
        }
        Intent intent = new Intent();
        intent.setAction("com.alsarex.spacebridge.iot." + ACTION_INFORM_AUTH);
        intent.putExtra("bindPackageName", bindPackageName);

        intent.putExtra("todo", msg);
        this.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        return iBindPoolBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }


    /**
     * 上报安装app信息
     */
    public ReportBase appListReport() {
        return Report.report(this, Report.appReport(this));
    }

    /**
     * 定时上报信息
     */
    public ReportBase scheduleReport() {
        long version = PreferencesMqttUtils.getLong(this, "version");
        Log.d(TAG, "scheduleReport------: " + version);
        IdentityHashMap<String, Object> data_map = Report.netInfo(this);
        data_map.putAll(Report.deviceReport(this));
        data_map.putAll(Report.appReport(this));

        //上报配置文件列表
        data_map.put("file_reported_list", getReportedFileList());

        //上报配置文件
        data_map.put("file_content", getFileList());

        //上报影子上报间隔时间
        data_map.put("app_shadow_interval", mTimerLon);

        //上报安全应用状态
        String setting = PreferencesUtils.getString(this, "setting");
        String usbShare = PreferencesUtils.getString(this, "usbShare");
        String usbDebug = USBDEBUG;
        SecurityAppStatusReport securityAppStatus = new SecurityAppStatusReport();
        if (TextUtils.isEmpty(setting)) {
            securityAppStatus.setSetting("0");
        } else {
            securityAppStatus.setSetting(SpaceMessagerTools.getPackageStatus(MQTTService.this, setting));
        }
        if (TextUtils.isEmpty(usbShare)) {
            securityAppStatus.setUsbShare("0");
        } else {
            securityAppStatus.setUsbShare(SpaceMessagerTools.getPackageStatus(MQTTService.this, usbShare));
        }
        if (TextUtils.isEmpty(usbDebug)) {
            securityAppStatus.setUsbDebug("0");
        } else {
            securityAppStatus.setUsbDebug(SpaceMessagerTools.getUsbStatus(MQTTService.this));
        }

        data_map.putAll(Report.securityAppStatus(securityAppStatus));


        return Report.report(this, data_map);
    }

    /**
     * 获取上报文件列表
     *
     * @return
     */
    private JsonArray getReportedFileList() {

        JsonArray jsonArray = new JsonArray();
        publishFileInfo();
        if (mFile != null && mFile.size() > 0) {
            for (int i = 0; i < mFile.size(); i++) {
                jsonArray.add(mFile.get(i));
            }
        }
        Log.d(TAG, "getReportedFileList : " + jsonArray.toString());
        return jsonArray;
    }

    /**
     * 获取上报 content
     *
     * @return
     */
    private JsonArray getFileList() {
        JsonArray jsonArray = new JsonArray();
        if (mFile != null && mFile.size() > 0) {

            for (int i = 0; i < mFile.size(); i++) {
                String content = FileUtils.readFromTxtFile(mFile.get(i));

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("fileName", mFile.get(i));
                jsonObject.addProperty("content", content);
                jsonArray.add(jsonObject);
            }
        } else {
            Log.d(TAG, "getFileList: lanhu  " + jsonArray.toString());
        }
        return jsonArray;
    }

    //接收安装结果event
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void installApp(InstallEntity entity) {
        Log.d(TAG, " -----------------------------installApp----------------------------");
        ReportBase reportBase = new ReportBase();
        reportBase.setMap(Report.installReport(entity));
        Log.d(TAG, "安装 : " + reportBase.toJSON());
        publish(amqUpdateTopic, reportBase.toJSON());
    }

    //接收移除结果event
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void uninstallApp(UninstallEntity entity) {
        Log.d(TAG, " -----------------------------uninstallApp----------------------------");
        ReportBase reportBase = new ReportBase();
        reportBase.setMap(Report.unInstallReport(entity));
        Log.d(TAG, "卸载: " + reportBase.toJSON());
        publish(amqUpdateTopic, reportBase.toJSON());
    }

    /**
     * 提交包名操作事件
     *
     * @param entity
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void appManager(PackageEntity entity) {
        Log.d(TAG, "appManager: " + entity.toString());
        mPackage.add(entity);
    }

    /**
     * 批量配置文件写入成功后
     *
     * @param saveFileEntity
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void saveFile(SaveFileEntity saveFileEntity) {
        ReportBase reportBase = new ReportBase();
        reportBase.setMap(Report.saveFileReport(saveFileEntity));
        Log.d(TAG, "写入配置文件: " + reportBase.toJSON());
        publish(amqUpdateTopic, reportBase.toJSON());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void actionEvent(ActionEvent actionEvent) {
        String action = actionEvent.getAction();
        String packageName = actionEvent.getPackageName();
        Log.d(TAG, "actionEvent: " + action);
        Iterator<PackageEntity> iterator = mPackage.iterator();
        while (iterator.hasNext()) {
            PackageEntity entity = iterator.next();
            if (entity.getPackageName().equals(packageName)) {
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) && entity.getVersionCode().equals(AppTools.getVersionCode(this, packageName)) && entity.getAction().equals(action)) {
                    //安装
                    InstallEntity installEntity = new InstallEntity(entity.getOperateType(), packageName, entity.getAppVersionId(), true, "安装成功", "1", entity.getVersionCode());
                    Log.d(TAG, "actionEvent: " + installEntity.getMsg());
                    EventBus.getDefault().post(installEntity);
                    iterator.remove();
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && action.equals(entity.getAction())) { // 卸载
                    //卸载
                    UninstallEntity uninstallEntity = new UninstallEntity(packageName, true, entity.getOperateType(), "卸载成功", "1");
                    EventBus.getDefault().post(uninstallEntity);
                    iterator.remove();
                    Log.d(TAG, "actionEvent: " + uninstallEntity.getMsg());
                }

                Log.d(TAG, "actionEvent: " + mPackage.size());
            }
        }

    }

    public SSLSocketFactory getSSLSocketFactory(final InputStream key, final String password) throws MqttSecurityException {
        try {

            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(key, password.toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance("X509");
            tm.init(ks);
            TrustManager[] managers = tm.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, managers, null);
            return sslContext.getSocketFactory();
        } catch (KeyStoreException kse) {
            throw new MqttSecurityException(kse);
        } catch (CertificateException e) {
            throw new MqttSecurityException(e);
        } catch (IOException e) {
            throw new MqttSecurityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new MqttSecurityException(e);
        } catch (KeyManagementException e) {
            throw new MqttSecurityException(e);
        }
    }
}
