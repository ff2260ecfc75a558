/*
 * Data holder for one install instruction, read and written through Gson. Its fields match
 * AppInstall's parameters, but packageAddress appears here instead of a local apkPath. operateType
 * and appVersionId are ints here, while AppInstall.Builder takes them as Strings, so callers must
 * convert them before passing them on.
 */
package com.alsarex.spacebridge.iot.appmanager;

import com.google.gson.annotations.Expose;

public class InstallBean {
    /**
     * 包hash
     */
    @Expose
    private String packageHashcode;

    /**
     * 操作类型
     */
    @Expose
    private int operateType;

    /**
     * 安装包名
     */
    @Expose
    private String packageName;

    /**
     * 安装包下载地址
     */
    @Expose
    private String packageAddress;

    /**
     * 安装包大小
     */
    @Expose
    private int packageSize;

    /**
     * 升级的应用版本记录id
     */
    @Expose
    private int appVersionId;

    /**
     * 升级的应用版本号码
     */
    @Expose
    private String versionCode;

    /**
     * 升级的应用版本名称
     */
    @Expose
    private String versionName;


    public String getPackageHashcode() {
        return packageHashcode;
    }

    public void setPackageHashcode(String packageHashcode) {
        this.packageHashcode = packageHashcode;
    }

    /**
     * An int here, unlike the String operateType used by AppInstall and AppUninstall, so it must
     * be converted with String.valueOf or similar before being passed to their builders.
     */
    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageAddress() {
        return packageAddress;
    }

    public void setPackageAddress(String packageAddress) {
        this.packageAddress = packageAddress;
    }

    public int getPackageSize() {
        return packageSize;
    }

    /**
     * The parameter is named apkSize, but it sets packageSize, which is the value Gson maps.
     */
    public void setPackageSize(int apkSize) {
        this.packageSize = apkSize;
    }

    /**
     * An int here, but both builders take appVersionId as a String, so it needs converting before
     * use there.
     */
    public int getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(int appVersionId) {
        this.appVersionId = appVersionId;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
