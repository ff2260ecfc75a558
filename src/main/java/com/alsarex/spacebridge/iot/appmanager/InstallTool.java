package com.alsarex.spacebridge.iot.appmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.service.MQTTService;
import com.alsarex.spacebridge.iot.service.entity.InstallEntity;
import com.alsarex.spacebridge.iot.service.entity.PackageEntity;
import com.alsarex.spacebridge.iot.service.entity.UninstallEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过 PackageInstaller 安装/卸载。系统应用直接完成（静默），普通应用由系统界面让用户确认。
 * 待确认的操作以 PackageEntity 交给 MQTTService；成功后以 app.manager.install/uninstall 广播通知它，失败直接上报。
 */
public class InstallTool {

    private static final String TAG = "InstallTool";
    private static final String STATUS_ACTION = "com.alsarex.spacebridge.iot.appmanager.INSTALL_STATUS";
    private static Context registeredOn;
    private static int requestCode;

    private static final BroadcastReceiver STATUS_RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
            String packageName = intent.getStringExtra("packageName");
            boolean install = intent.getBooleanExtra("install", true);
            IotConstant.log(TAG, packageName + " status " + status);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
            } else if (status == PackageInstaller.STATUS_SUCCESS) {
                Intent done = new Intent(MQTTService.ACTION);
                done.putExtra("type", install ? "app.manager.install" : "app.manager.uninstall");
                done.putExtra("packageName", packageName);
                context.sendBroadcast(done);
            } else if (status >= PackageInstaller.STATUS_FAILURE) {
                String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                String operateType = intent.getStringExtra("operateType");
                if (install) {
                    EventBus.getDefault().post(new InstallEntity(operateType, packageName, intent.getStringExtra("appVersionId"),
                            false, "安装失败:" + msg, String.valueOf(status), intent.getStringExtra("versionCode")));
                } else {
                    EventBus.getDefault().post(new UninstallEntity(packageName, false, operateType, "卸载失败:" + msg, String.valueOf(status)));
                }
            }
        }
    };

    private static synchronized PendingIntent statusIntent(Context context, boolean install, String packageName,
                                                           String versionCode, String operateType, String appVersionId) {
        Context app = context.getApplicationContext();
        if (registeredOn != app) {
            IntentFilter filter = new IntentFilter(STATUS_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(STATUS_RECEIVER, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(STATUS_RECEIVER, filter);
            }
            registeredOn = app;
        }
        Intent intent = new Intent(STATUS_ACTION).setPackage(app.getPackageName());
        intent.putExtra("install", install);
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("operateType", operateType);
        intent.putExtra("appVersionId", appVersionId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(app, ++requestCode, intent, flags);
    }

    private void install(Context context, boolean silent, String apkPath, String packageName, String versionCode, String operateType, String appVersionId) {
        EventBus.getDefault().post(new PackageEntity(packageName, versionCode, Intent.ACTION_PACKAGE_ADDED, operateType, appVersionId));
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        if (silent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
        }
        File apk = new File(apkPath);
        try {
            int sessionId = installer.createSession(params);
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[65536];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                session.fsync(out);
            }
            session.commit(statusIntent(context, true, packageName, versionCode, operateType, appVersionId).getIntentSender());
            session.close();
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new InstallEntity(operateType, packageName, appVersionId, false, "安装失败:" + e, "0", versionCode));
        }
    }

    private void uninstall(Context context, String packageName, String operateType) {
        EventBus.getDefault().post(new PackageEntity(packageName, null, Intent.ACTION_PACKAGE_REMOVED, operateType, null));
        context.getPackageManager().getPackageInstaller().uninstall(packageName,
                statusIntent(context, false, packageName, null, operateType, null).getIntentSender());
    }

    /**
     * 静默安装（系统应用）
     */
    public void silentInstall(Context context, String apkPath, String packageName, String appId, String appVersionId, String operateType, String versionCode) {
        install(context, true, apkPath, packageName, versionCode, operateType, appVersionId);
    }

    /**
     * 普通应用安装：系统让用户确认
     */
    public void installApp(Context context, String apkPath, String packageName, String versionCode, String operateType, String appVersionId) {
        install(context, false, apkPath, packageName, versionCode, operateType, appVersionId);
    }

    public void silentUnInstall(Context context, String packageName, String appId, String appVersionId, String operateType) {
        uninstall(context, packageName, operateType);
    }

    public void unstallApp(Context context, String packageName) {
        uninstall(context, packageName, null);
    }
}
