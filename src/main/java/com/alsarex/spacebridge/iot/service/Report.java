/*
 * Builds the reported section of a device shadow message: each static method returns a one-entry
 * IdentityHashMap whose key is the shadow item name and whose value is a Gson JsonElement or a
 * plain string. Callers pass such a map, or several merged, to report(), which wraps it in a
 * ReportBase with the last stored shadow version and a fresh request id. Values come from three
 * sources: entity beans converted with tree(), hand-built JsonObjects, and device queries through
 * PackageManager and SpaceMessagerTools.
 */
package com.alsarex.spacebridge.iot.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alsarex.spacebridge.iot.base.ReportBase;
import com.alsarex.spacebridge.iot.network.entity.Operate;
import com.alsarex.spacebridge.iot.network.request.Request_UploadFile;
import com.alsarex.spacebridge.iot.service.entity.AppLogEntity;
import com.alsarex.spacebridge.iot.service.entity.AppShowHide;
import com.alsarex.spacebridge.iot.service.entity.AppVoiceEntity;
import com.alsarex.spacebridge.iot.service.entity.InstallEntity;
import com.alsarex.spacebridge.iot.service.entity.SaveFileEntity;
import com.alsarex.spacebridge.iot.service.entity.SecurityAppStatusReport;
import com.alsarex.spacebridge.iot.service.entity.UninstallEntity;
import com.alsarex.spacebridge.iot.util.PreferencesMqttUtils;
import com.alsarex.spacebridge.iot.util.SpaceMessagerTools;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.UUID;

/**
 * 影子上报内容：每个方法返回 reported 里的一项或几项（键与平台下发的 desired 键相同）
 */
public class Report {

    /**
     * 上报的 bean 转成 json 树，ReportBase 只序列化 @Expose 字段，bean 自身的字段要整体带上
     */
    private static JsonElement tree(Object bean) {
        // A new default Gson is used, so every non-transient field of the bean is included
        // regardless of @Expose, and fields holding null are left out of the tree.
        return new Gson().toJsonTree(bean);
    }

    private static IdentityHashMap<String, Object> one(String key, Object value) {
        // Keys are matched by reference, not by equals(); the literal keys used here are interned
        // constants, so merging maps built by these methods keeps one entry per item name.
        IdentityHashMap<String, Object> map = new IdentityHashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * 包成一条影子上报，带上平台最后下发的版本号
     */
    public static ReportBase report(Context context, IdentityHashMap<String, Object> reported) {
        ReportBase report = new ReportBase();
        report.setMap(reported);
        // This is the stored shadow version, or 0 when none has been saved yet.
        report.setVersion(PreferencesMqttUtils.getLong(context, "version"));
        // A random UUID with its hyphens removed gives a 32-character hex id unique to this
        // report.
        report.setRequestId(UUID.randomUUID().toString().replaceAll("-", ""));
        return report;
    }

    public static IdentityHashMap<String, Object> voiceSwitchReport(AppVoiceEntity entity) {
        return one("app_voice_switch", tree(entity));
    }

    public static IdentityHashMap<String, Object> logSwitchReport(AppLogEntity entity) {
        return one("app_log_switch", tree(entity));
    }

    /**
     * The shutdown and restart items both report the fixed string "1".
     */
    public static IdentityHashMap<String, Object> deviceShutDown() {
        return one("device_shutDown", "1");
    }

    public static IdentityHashMap<String, Object> deviceRestart() {
        return one("device_restart", "1");
    }

    public static IdentityHashMap<String, Object> uploadReportFile(Request_UploadFile uploadFile) {
        return one("file_upload", tree(uploadFile));
    }

    public static IdentityHashMap<String, Object> exception(String key, String exception) {
        // Produces {"key": key, "exception": exception} under the item name exception.
        JsonObject object = new JsonObject();
        object.addProperty("key", key);
        object.addProperty("exception", exception);
        return one("exception", object);
    }

    public static IdentityHashMap<String, Object> appshowHide(AppShowHide appShowHide) {
        return one("app_showhide", tree(appShowHide));
    }

    /**
     * 已安装的（非系统）应用列表
     */
    public static IdentityHashMap<String, Object> appReport(Context context) {
        PackageManager pm = context.getPackageManager();
        JsonArray apps = new JsonArray();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            ApplicationInfo ai = info.applicationInfo;
            // Packages flagged as system apps are skipped; a package without ApplicationInfo is
            // kept and named by its package name.
            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JsonObject app = new JsonObject();
            app.addProperty("packageName", info.packageName);
            app.addProperty("versionName", info.versionName);
            // The int versionCode is sent as a string, so 42 becomes "42".
            app.addProperty("versionCode", String.valueOf(info.versionCode));
            app.addProperty("appName", ai == null ? info.packageName : String.valueOf(pm.getApplicationLabel(ai)));
            apps.add(app);
        }
        return one("app_report", apps);
    }

    /**
     * 定位与网络
     */
    public static IdentityHashMap<String, Object> netInfo(Context context) {
        // Serializes MQTTService.mNetInfo and requires the result to be a JSON object, then adds
        // lastNetworkType as a string, which is "-1" when no network is active.
        JsonObject net = tree(MQTTService.mNetInfo).getAsJsonObject();
        net.addProperty("lastNetworkType", String.valueOf(SpaceMessagerTools.getNetWorkType(context)));
        return one("net_info", net);
    }

    public static IdentityHashMap<String, Object> deviceReport(Context context) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceModel", SpaceMessagerTools.getDeviceModel());
        device.addProperty("sysVersion", SpaceMessagerTools.getSDKVersion());
        device.addProperty("appVersion", SpaceMessagerTools.getVerName(context));
        device.addProperty("imei", SpaceMessagerTools.getIMEI(context));
        device.addProperty("deviceUuid", SpaceMessagerTools.getDeviceUuid(context));
        return one("device", device);
    }

    public static IdentityHashMap<String, Object> securityAppStatus(SecurityAppStatusReport status) {
        return one("app_safe_status", tree(status));
    }

    /**
     * 安装结果：Operate(appId, appVersionId, deviceAppId, operateCode, operateMsg, operateType)
     */
    public static IdentityHashMap<String, Object> installReport(InstallEntity entity) {
        // A failed install always reports code "0"; a successful one reports the entity's own
        // code.
        String code = entity.isSuccess() ? entity.getCode() : "0";
        // The package name fills the appId slot and deviceAppId is null, so default Gson leaves
        // that field out of the tree.
        Operate operate = new Operate(entity.getPackageName(), entity.getAppVersionId(), null, code, entity.getMsg(), entity.getOperateType());
        return one("app_upgrade", tree(operate));
    }

    public static IdentityHashMap<String, Object> unInstallReport(UninstallEntity entity) {
        String code = entity.isSuccess() ? entity.getCode() : "0";
        // Uninstall results carry no version id, so appVersionId and deviceAppId are both null and
        // omitted; the "0" rule for failures applies as it does for installs.
        Operate operate = new Operate(entity.getPackageName(), null, null, code, entity.getMsg(), entity.getOperateType());
        return one("app_uninstall", tree(operate));
    }

    public static IdentityHashMap<String, Object> saveFileReport(SaveFileEntity entity) {
        return one("file_content", tree(entity));
    }
}
