/*
 * Gathers the parameters for installing one APK and hands them to InstallTool. A caller fills a
 * Builder, calls build() to copy its values into a new AppInstall, then calls install(). install()
 * checks the required values first, then chooses silent installation when the running app is a
 * system app and the regular install path otherwise. The install does not happen in build(); only
 * install() starts it.
 */
package com.alsarex.spacebridge.iot.appmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alsarex.spacebridge.iot.util.AppTools;

/**
 * @Function : app intall class
 */
public final class AppInstall {

    private Context mConnext;
    private String packageHashcode;
    private String operateType;
    private String packageName;
    private String apkPath;
    private int apkSize;
    private String versionCode;
    private String versionName;
    private String appVersionId;
    private String appID;


    /**
     * Copies each builder value into this instance, so later changes to the builder do not affect
     * an already built AppInstall.
     */
    private AppInstall(Builder builder) {
        packageHashcode = builder.packageHashcode;
        operateType =builder.operateType;
        packageName = builder.packageName;
        apkPath = builder.apkPath;
        apkSize = builder.apkSize;
        appVersionId = builder.appVersionId;
        versionCode = builder.versionCode;
        versionName = builder.versionName;
        mConnext = builder.mConnext;
        appID = builder.appID;
    }


    /**
     * 必要参数校验后安装（系统应用静默安装）
     */
    public final AppInstall install() {
        // packageName, apkPath and versionCode must be non-null and non-empty, and the context
        // must be non-null. If any is missing, the exception is thrown and caught at once, so it
        // is only printed, nothing is installed, and the caller still gets this back.
        if (packageName == null || packageName.isEmpty() || apkPath == null || apkPath.isEmpty() || versionCode==null || versionCode.isEmpty() || mConnext == null) {
            try {
                throw new Exception("packageName,apkPath,connext,versionCode 是必要参数不能为null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            InstallTool installTool = new InstallTool();
            // Silent install is chosen only when AppTools reports the running app as a system app.
            // The two InstallTool calls take their arguments in different orders: silentInstall
            // also receives appID, while installApp does not.
            if(AppTools.isSystemApp(mConnext)){
                installTool.silentInstall(mConnext, apkPath, packageName,appID,appVersionId,operateType,versionCode);
            }else {
                installTool.installApp(mConnext, apkPath, packageName,versionCode,operateType,appVersionId);
            }
        }
        // Returns the same instance whether or not installation was attempted, so callers cannot
        // learn the outcome from the return value.
        return this;
    }

    /**
     * Collects install parameters one setter at a time; each setter returns the builder so the
     * calls can be chained.
     */
    public static final class Builder {

        private Context mConnext;
        private String packageHashcode;
        private String operateType;
        private String packageName;
        private String apkPath;
        private int apkSize;
        private String versionCode;
        private String versionName;
        private String appVersionId;
        private String appID;

        /**
         * Leaves the context null. The context can only be supplied through the other constructor,
         * and install() refuses to proceed without it.
         */
        public Builder() {
        }

        public Builder(@NonNull Context context) {
            mConnext = context;
        }

        /**
         * [功能] app 哈希校验码
         *
         * @param packageHashcode appHashcode
         * @return
         */
        public Builder packageHashcode(String packageHashcode) {
            this.packageHashcode = packageHashcode;
            return this;
        }

        /**
         * [功能] 操作类型
         *
         * @param operateType operateType
         * @return
         */
        public Builder operateType(String operateType) {
            this.operateType = operateType;
            return this;
        }


        /**
         * [功能] 安装包名
         *
         * @param packageName packageName
         * @return
         */
        public Builder packageName(@NonNull String packageName) {
            // @NonNull is only a lint hint and is not checked at runtime; a null still reaches
            // install(), which rejects it.
            this.packageName = packageName;
            return this;
        }


        /**
         * [功能] 安装apkPath
         *
         * @param apkPath apkPath
         * @return
         */
        public Builder apkPath(@NonNull String apkPath) {
            this.apkPath = apkPath;
            return this;
        }


        /**
         * [功能] 安装包大小
         *
         * @param apkSize apkSize
         * @return
         */
        public Builder apkSize(int apkSize) {
            this.apkSize = apkSize;
            return this;
        }


        /**
         * [功能] 升级的应用版本
         *
         * @param appVersionId appVersionId
         * @return
         */
        public Builder appVersionId(String appVersionId) {
            this.appVersionId = appVersionId;
            return this;
        }

        /**
         * [功能] app versionCode
         *
         * @param versionCode versionCode
         * @return
         */
        public Builder versionCode(@NonNull String versionCode) {
            this.versionCode = versionCode;
            return this;
        }


        /**
         * [功能] app versionName
         *
         * @param versionName versionName
         * @return
         */
        public Builder versionName(@NonNull String versionName) {
            this.versionName = versionName;
            return this;
        }


        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }


        /**
         * [功能] 实例化这个类
         *
         * @return
         */
        public AppInstall build() {
            // Does no validation; missing values are detected only when install() runs.
            return new AppInstall(this);
        }

    }
}
