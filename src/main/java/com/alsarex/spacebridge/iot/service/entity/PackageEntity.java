/*
 * Immutable description of an install or uninstall awaiting confirmation: the package, its
 * versionCode, the package broadcast action, the operate type and the app version id. All five
 * values are set once in the constructor and only read through getters.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 待确认的安装/卸载操作（EventBus）; action 为 android.intent.action.PACKAGE_ADDED / PACKAGE_REMOVED
 */
public class PackageEntity {
    private String packageName;
    private String versionCode;
    private String action;
    private String operateType;
    private String appVersionId;

    public PackageEntity(String packageName, String versionCode, String action, String operateType, String appVersionId) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.action = action;
        this.operateType = operateType;
        this.appVersionId = appVersionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getAction() {
        return action;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getAppVersionId() {
        return appVersionId;
    }

    /**
     * Every field is printed on one line for logging; null fields appear as 'null' because string
     * concatenation is used.
     */
    @Override
    public String toString() {
        return "PackageEntity{packageName='" + packageName + "', versionCode='" + versionCode + "', action='" + action
                + "', operateType='" + operateType + "', appVersionId='" + appVersionId + "'}";
    }
}
