/*
 * Runs the download side of app, hotfix and patch delivery. initTask stores a Context and an
 * UpgradeApp in static fields and starts a FileDownloader task whose tag is an ExtendBase JSON
 * string. The listener then calls progress, onTaskFail and onTaskComplte, which parse that tag to
 * decide what to do. Key 1 checks a hotfix hash, key 2 merges an incremental patch and silently
 * installs it, and any other key verifies a full APK by MD5 and versionCode before installing it.
 * Because the callbacks read the static fields, initTask must have run before them, and each later
 * call replaces the fields for every running task.
 */
package com.alsarex.spacebridge.iot.filedownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.alsarex.spacebridge.iot.IotConstant;
import com.alsarex.spacebridge.iot.appmanager.AppInstall;
import com.alsarex.spacebridge.iot.appmanager.AppModelBean;
import com.alsarex.spacebridge.iot.appmanager.ExtendBase;
import com.alsarex.spacebridge.iot.appmanager.IncrementUpdateUtil;
import com.alsarex.spacebridge.iot.appmanager.InstallBean;
import com.alsarex.spacebridge.iot.appmanager.InstallTool;
import com.alsarex.spacebridge.iot.appmanager.UpgradeApp;
import com.alsarex.spacebridge.iot.network.response.Response_Heartbeat;
import com.alsarex.spacebridge.iot.network.response.Response_Hotfix;
import com.alsarex.spacebridge.iot.util.AppTools;
import com.alsarex.spacebridge.iot.util.FileUtils;
import com.alsarex.spacebridge.iot.util.MD5Util;

import java.io.File;

public class DownloadController {

    /**
     * Tag keys: TYPE_1 marks a hotfix, TYPE_2 an incremental patch, and any other key a full APK.
     * TYPE_0 is the key mergePatch puts on its fallback ExtendBase.
     */
    public static final String TYPE_0 = "0";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    /**
     * Public Downloads directory, read once at class load. mergePatch reads the patch from here
     * and writes the merged APK here.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    public static final String TAG = "DownloadController lanhu";

    /**
     * Shared by every callback and overwritten by each initTask, so the last caller's Context and
     * UpgradeApp serve all running downloads.
     */
    public static Context mConnext;
    private static UpgradeApp mUpgradeApp;


    /**
     * setPath with true treats targetFilePath as a directory, so the file name comes from the
     * download. extendField becomes the task tag that the callbacks parse. Progress is reported up
     * to 300 times, speed is updated at least 400 ms apart, and failures are retried up to 10
     * times.
     */
    public void initTask(final Context context, final String targetFilePath, String url, String downloadUrl, String extendField, FileDownloadSampleListener listen, UpgradeApp upgradeApp) {
        mUpgradeApp = upgradeApp;
        mConnext = context;
        FileDownloader.setup(context);

        FileDownloader.getImpl().create(downloadUrl)
                .setPath(targetFilePath, true)//apk下载的目录
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(extendField)
                .setAutoRetryTimes(10)
                .setListener(listen)
                .start();
    }


    /**
     * Notifies UpgradeApp before the null check, so it hears of every failure. The tag is then
     * parsed down to the AppMsgBean and AppModelBean of the failed app, and any parsing error is
     * printed and swallowed.
     */
    public static void onTaskFail(BaseDownloadTask task, Throwable e) {
        mUpgradeApp.onTaskFail(e);
        if (task == null) {
            return;
        }
        try {
            String extendFiled = (String) task.getTag();
            IotConstant.log(TAG, "onTaskFail extendFiled:" + extendFiled);
            if (!TextUtils.isEmpty(extendFiled)) {
                Gson gson = new Gson();
                ExtendBase extendBase = gson.fromJson(extendFiled, ExtendBase.class);
                String exception = null;
                if (e != null) {
                    if (!TextUtils.isEmpty(e.toString())) {
                        exception = e.toString();
                    }
                }

                // Serializing the object and parsing it back turns the loosely typed value from
                // the tag into a typed bean; the same round trip is used throughout this class.
                Response_Heartbeat.AppMsgBean appMsgBean = gson.fromJson(gson.toJson(extendBase.getObject()), Response_Heartbeat.AppMsgBean.class);
                String appModelJson = gson.toJson(appMsgBean.getAppModel());
                String type = appMsgBean.getType();
                AppModelBean appModelBean = gson.fromJson(appModelJson, AppModelBean.class);
                String appId = String.valueOf(appModelBean.getAppId());
                String appVersionId = String.valueOf(appModelBean.getAppVersionId());
                String deviceAppId = String.valueOf(appModelBean.getDeviceAppId());
                String packageName = appModelBean.getPackageName();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Dispatches on the tag's key, and a null or empty tag does nothing. An exception outside the
     * hotfix branch ends in the outer catch, which skips any later install or delete.
     */
    public static void onTaskComplte(BaseDownloadTask task) {
        if (task == null) {
            return;
        }
        try {
            IotConstant.log(TAG, "path:" + task.getPath() + "----" + task.getTargetFilePath());
            String extendFiled = (String) task.getTag();
            IotConstant.log(TAG, "onTaskComplte extendFiled:" + extendFiled);
            Gson gson = new Gson();
            ExtendBase extendBase = gson.fromJson(extendFiled, ExtendBase.class);
            if (!TextUtils.isEmpty(extendFiled)) {
                String key = extendBase.getKey();
                // This branch has its own try, so a bad hotfix payload is printed without the
                // outer log line.
                if (TYPE_1.equals(key)) {//热修复

                    try {
                        Response_Hotfix hotfix = gson.fromJson(gson.toJson(extendBase.getObject()), Response_Hotfix.class);
                        String targetFilePath = task.getTargetFilePath();
                        onHotfixComplete(targetFilePath, hotfix);
                        IotConstant.log(TAG, "hotfix complete");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (TYPE_2.equals(key)){
                    Response_Heartbeat.AppMsgBean appMsgBean = gson.fromJson(gson.toJson(extendBase.getObject()), Response_Heartbeat.AppMsgBean.class);
                    String appModelJson = gson.toJson(appMsgBean.getAppModel());
                    String type = appMsgBean.getType();
                    AppModelBean appModelBean = gson.fromJson(appModelJson, AppModelBean.class);

                    // Patch downloads are merged and installed by mergePatch rather than installed
                    // directly.
                    mergePatch(appMsgBean, appModelBean);

                }else{//apk

                    InstallBean installBean = gson.fromJson(gson.toJson(extendBase.getObject()), InstallBean.class);
                    String operateType = String.valueOf(installBean.getOperateType());

                    String appVersionId = String.valueOf(installBean.getAppVersionId());
                    IotConstant.log(TAG, "version: " + appVersionId);

                    IotConstant.log(TAG, "onTaskComplte: 正常下载" + operateType);
                    String packageName = installBean.getPackageName();
                    // The broadcast goes out before the hash and version checks, so receivers hear
                    // of the finished download even when it is then rejected.
                    Intent intent = new Intent("finish_sync_app");
                    intent.putExtra("packageName", packageName);
                    mConnext.sendBroadcast(intent);

                    String targetFilePath = task.getTargetFilePath();
                    File file = new File(targetFilePath);
                    mUpgradeApp.onTaskComplte(targetFilePath);
                    String md5 = MD5Util.getFileMD5(file);
                    Log.d(TAG, "下载完成文件的md5值: " + md5);
                    String packageHashcode = installBean.getPackageHashcode();
                    String versionCode = installBean.getVersionCode();
                    String localVersionCode = AppTools.getVersionCode(mConnext, installBean.getPackageName());
                    // Installs only when the server hash equals the file's MD5 and the server
                    // versionCode is not below the local one. Server 12 with local 10 or 12
                    // installs, while local 15 deletes the file. A non-numeric code makes
                    // Integer.valueOf throw, which skips both install and delete.
                    if (packageHashcode != null && packageHashcode.equals(md5) && Integer.valueOf(versionCode) >= Integer.valueOf(localVersionCode)) {
                        new AppInstall.Builder(mConnext)
                                .apkPath(targetFilePath)
                                .packageHashcode(packageHashcode)
                                .packageName(installBean.getPackageName())
                                .appVersionId(appVersionId)
                                .operateType(operateType)
                                .versionName(installBean.getVersionName())
                                .versionCode(installBean.getVersionCode())
                                .build()
                                .install();
                    } else {
                        // A rejected APK is removed so it stays out of the download directory.
                        FileUtils.deleteFile(targetFilePath);
                        Log.e(TAG, " md5不一样:" + (packageHashcode != null && packageHashcode.equals(md5)) + "  \n version server:" + versionCode + "--local:" + localVersionCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IotConstant.log(TAG, "onTaskComplete" + e.toString());
        }


    }

    /**
     * Compares the downloaded file's MD5 with the hotfix hash; a null or empty MD5 does nothing.
     * On a match it posts a Runnable to the UI thread, which needs mConnext to be an Activity; any
     * other Context causes a ClassCastException that is caught and printed.
     */
    public static void onHotfixComplete(String targetFilePath, Response_Hotfix hotfix) {

        try {
            if (hotfix != null) {
                File file = new File(targetFilePath);
                String md5 = MD5Util.getFileMD5(file);
                if (!TextUtils.isEmpty(md5)) {
                    if (md5.equals(hotfix.getHotfixHashcode())) {
                        ((Activity) mConnext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });


                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //增量更新
    public static void mergePatch(Response_Heartbeat.AppMsgBean appMsgBean, AppModelBean appModelBean) {
        IotConstant.log(TAG, "mergePatch");
        String savePath = DownloadController.DOWNLOAD_PATH + File.separator;
        String apkName = appMsgBean.getApkName();
        // A name with a .. segment could point outside the Downloads directory, so it stops the
        // merge: "../a.apk" is rejected, while "a..b.apk" is not.
        if (hasParentSegment(apkName) || hasParentSegment(appMsgBean.getPatchName())) {
            IotConstant.log(TAG, "mergePatch invalid file name");
            return;
        }

        String packageName = appModelBean.getPackageName();
        String apkDerectory = IncrementUpdateUtil.getApkDerectory(mConnext, packageName);
        // An empty directory means there is no installed APK to patch against, and nothing
        // happens.
        if (!TextUtils.isEmpty(apkDerectory)) {
            try {
                int result = IncrementUpdateUtil.mergePatch(apkDerectory, savePath + appMsgBean.getPatchName(), savePath + apkName);
                IotConstant.log("bspatch", result + "");
                // A result of 0 means the merge succeeded. Any other result, or an exception,
                // builds an ExtendBase keyed TYPE_0 that carries the message.
                if (0 == result) {
                    //合成apk成功
                    File file = new File(savePath + apkName);
                    String packageHashcode = appModelBean.getPackageHashcode();
                    // With no expected hash, the merged APK is not installed.
                    if (!TextUtils.isEmpty(packageHashcode)) {

                        //等合并成功的apk和回传的apk的相同验证没有问题，才可以安装

                        if (file.exists() && MD5Util.getFileMD5(file).equals(packageHashcode)) {
                            InstallTool installTool = new InstallTool();
                            //静默安装
                            installTool.silentInstall(mConnext, savePath + apkName, appModelBean.getPackageName(), String.valueOf(appModelBean.getAppId()), String.valueOf(appModelBean.getAppVersionId()), appMsgBean.getType(), appModelBean.getVersion());
                        } else {
                            ExtendBase extendBase = new ExtendBase();
                            extendBase.setKey(DownloadController.TYPE_0);
                            extendBase.setObject(appMsgBean);
                        }
                    }
                } else {
                    //合成失败
                    ExtendBase extendBase = new ExtendBase();
                    extendBase.setKey(DownloadController.TYPE_0);
                    extendBase.setObject(appMsgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //合并失败
                ExtendBase extendBase = new ExtendBase();
                extendBase.setKey(DownloadController.TYPE_0);
                extendBase.setObject(appMsgBean);
            }

        }
    }


    /**
     * Splits on both / and \ and reports whether any segment is exactly ..; a null name gives
     * false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards every event to UpgradeApp first, so UpgradeApp is told even when the tag can't be
     * parsed. The tag is then read as an InstallBean to name the package in a task_progress
     * broadcast, and parsing errors are only logged. The task must not be null.
     */
    public static void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        String extendFiled = (String) task.getTag();
        mUpgradeApp.progress(task, soFarBytes, totalBytes);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            ExtendBase extendBase = gson.fromJson(extendFiled, ExtendBase.class);

            InstallBean installBean = gson.fromJson(gson.toJson(extendBase.getObject()), InstallBean.class);

            Intent intent = new Intent("task_progress");
            intent.putExtra("soFarBytes", soFarBytes);
            intent.putExtra("totalBytes", totalBytes);
            intent.putExtra("packageName", installBean.getPackageName());
            mConnext.sendBroadcast(intent);
        } catch (Exception e) {
            IotConstant.log(TAG, "json err : " + e.getMessage());
        }

    }
}
