package com.alsarex.spacebridge.iot.appmanager;

/**
 * 增量更新时合成后的整包信息（AppMsgBean.appModel）
 */
public class AppModelBean {
    private String appId;
    private String appVersionId;
    private String deviceAppId;
    private String packageName;
    private String packageHashcode;
    private String version;

    public String getAppId() {
        return appId;
    }

    public String getAppVersionId() {
        return appVersionId;
    }

    public String getDeviceAppId() {
        return deviceAppId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageHashcode() {
        return packageHashcode;
    }

    public String getVersion() {
        return version;
    }
}
