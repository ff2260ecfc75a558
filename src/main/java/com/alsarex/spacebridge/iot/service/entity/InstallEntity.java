/*
 * Immutable result of one install, which Report.installReport turns into an Operate under
 * app_upgrade. There, success decides the reported code: false forces "0" and true passes code
 * through. Report.installReport copies msg, operateType, packageName and appVersionId across and
 * does not use versionCode.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 安装结果（EventBus）
 */
public class InstallEntity {
    private String operateType;
    private String packageName;
    private String appVersionId;
    /**
     * This flag decides whether code is reported or replaced by "0".
     */
    private boolean success;
    private String msg;
    private String code;
    private String versionCode;

    public InstallEntity(String operateType, String packageName, String appVersionId, boolean success, String msg, String code, String versionCode) {
        this.operateType = operateType;
        this.packageName = packageName;
        this.appVersionId = appVersionId;
        this.success = success;
        this.msg = msg;
        this.code = code;
        this.versionCode = versionCode;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersionId() {
        return appVersionId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
