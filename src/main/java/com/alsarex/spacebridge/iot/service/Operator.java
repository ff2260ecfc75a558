package com.alsarex.spacebridge.iot.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.appmanager.AppUninstall;
import com.alsarex.spacebridge.iot.appmanager.ExtendBase;
import com.alsarex.spacebridge.iot.appmanager.UpgradeApp;
import com.alsarex.spacebridge.iot.filedownload.DownloadController;
import com.alsarex.spacebridge.iot.filedownload.MyFileDownloadSampleListener;
import com.alsarex.spacebridge.iot.network.entity.SecurityPolicy;
import com.alsarex.spacebridge.iot.network.response.Response_Heartbeat;
import com.alsarex.spacebridge.iot.util.FileUtils;
import com.alsarex.spacebridge.iot.util.SpaceMessagerTools;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行平台下发的设备操作（desired 里的命令）
 */
public class Operator {

    private static final String TAG = "Operator";

    /**
     * 下载任务的回调：失败时作为异常上报
     */
    private static UpgradeApp upgradeApp(final Context context, final String key) {
        return new UpgradeApp() {
            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                IotConstant.log(TAG, key + " progress " + soFarBytes + "/" + totalBytes);
            }

            @Override
            public void onTaskFail(Throwable e) {
                Intent intent = new Intent(MQTTService.ACTION);
                intent.putExtra("type", "exception");
                intent.putExtra("key", key);
                intent.putExtra("exception", String.valueOf(e));
                context.sendBroadcast(intent);
            }

            @Override
            public void onTaskComplte(String targetFilePath) {
                IotConstant.log(TAG, key + " complete " + targetFilePath);
            }
        };
    }

    /**
     * 命令的值可以是一个对象或一组对象
     */
    private static List<JsonObject> items(Object value) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement element = new Gson().toJsonTree(value);
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        } else if (element.isJsonObject()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /**
     * 字段的字符串值（gson 把整数读成 Double，这里还原成整数写法）
     */
    private static String stringOf(JsonObject object, String key) {
        JsonElement e = object.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d == Math.rint(d)) {
                return String.valueOf((long) d);
            }
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * 白名单写入文件，每个包名单独一行
     */
    public static void appWhite(Context context, String content, String filePath) {
        if (content == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileWriter writer = new FileWriter(file, false);
            for (String pkg : content.split(",")) {
                if (!TextUtils.isEmpty(pkg.trim())) {
                    writer.write(pkg.trim() + "\n");
                }
            }
            writer.close();
        } catch (Exception e) {
            IotConstant.log(TAG, "appWhite " + filePath + " : " + e);
        }
    }

    public static void forceCloseApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // 系统应用才有的接口
            ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(am, packageName);
        } catch (Exception e) {
            am.killBackgroundProcesses(packageName);
        }
    }

    public static void forceOpenApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            IotConstant.log(TAG, "no launcher activity: " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 关机（系统应用）
     */
    public static void forceCloseDevice(Context context) {
        Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 重启（系统应用）
     */
    public static void forceRestartDevice(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }

    /**
     * 显示/隐藏安全应用；"USB" 是 usb 调试开关。返回操作后的状态
     */
    public static SecurityPolicy forceHideApp(Context context, String packageName, String status) {
        if ("USB".equals(packageName)) {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, "1".equals(status) ? 1 : 0);
            return new SecurityPolicy(packageName, SpaceMessagerTools.getUsbStatus(context));
        }
        SpaceMessagerTools.componentOpenOrClose(context, packageName, status);
        return new SecurityPolicy(packageName, SpaceMessagerTools.getPackageStatus(context, packageName));
    }

    /**
     * 下载任务：补丁(2)、热修复(1)、整包(0)
     */
    private static void download(Context context, JsonObject item, String command) {
        ExtendBase extendBase = new ExtendBase();
        String url;
        if (item.has("patchAddress")) {
            extendBase.setKey(DownloadController.TYPE_2);
            url = stringOf(item, "patchAddress");
        } else if (item.has("hotfixAddress")) {
            extendBase.setKey(DownloadController.TYPE_1);
            url = stringOf(item, "hotfixAddress");
        } else {
            extendBase.setKey(DownloadController.TYPE_0);
            url = stringOf(item, "packageAddress");
        }
        if (TextUtils.isEmpty(url)) {
            IotConstant.log(TAG, command + " no address: " + item);
            return;
        }
        extendBase.setObject(item);
        new DownloadController().initTask(context, DownloadController.DOWNLOAD_PATH, url, url,
                new Gson().toJson(extendBase), new MyFileDownloadSampleListener(), upgradeApp(context, command));
    }

    /**
     * 默认应用：未安装的才下载安装
     */
    public static void appDefault(Context context, Object value) {
        for (JsonObject item : items(value)) {
            String packageName = stringOf(item, "packageName");
            if (packageName == null || !SpaceMessagerTools.isInstallByread(context, packageName)) {
                download(context, item, "app_default");
            }
        }
    }

    public static void appInstall(Context context, Object value) {
        for (JsonObject item : items(value)) {
            download(context, item, "app_upgrade");
        }
    }

    public static void Uninstall(Context context, Object value) {
        for (JsonObject item : items(value)) {
            new AppUninstall.Builder()
                    .context(context)
                    .packageName(stringOf(item, "packageName"))
                    .appId(stringOf(item, "appId"))
                    .appVersionId(stringOf(item, "appVersionId"))
                    .operateType(stringOf(item, "operateType"))
                    .build()
                    .unInstall();
        }
    }

    /**
     * MKB 值写入指定文件
     */
    public static void appMKB(Context context, Object value) {
        Gson gson = new Gson();
        Response_Heartbeat mkb = gson.fromJson(gson.toJson(value), Response_Heartbeat.class);
        if (mkb != null && !TextUtils.isEmpty(mkb.getMkbstlcFile())) {
            FileUtils.saveFile(mkb.getMkbstlc(), mkb.getMkbstlcFile());
        }
    }

    private static void switchBroadcast(Context context, Object value, String type, String statusExtra) {
        for (JsonObject item : items(value)) {
            Intent intent = new Intent(MQTTService.ACTION);
            intent.putExtra("type", type);
            intent.putExtra("packageName", stringOf(item, "packageName"));
            intent.putExtra(statusExtra, stringOf(item, "status"));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 语音开关：通知应用，并由 MQTTService 上报
     */
    public static void appVoiceSwitch(Context context, Object value) {
        switchBroadcast(context, value, "app_voice_switch", "pollSwitchStatus");
    }

    /**
     * 日志开关：通知应用，并由 MQTTService 上报
     */
    public static void appLogSwitch(Context context, Object value) {
        switchBroadcast(context, value, "app_log_switch", "logSwitchStatus");
    }
}
