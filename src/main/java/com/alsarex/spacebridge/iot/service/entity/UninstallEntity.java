/*
 * Immutable uninstall result that Report.unInstallReport turns into an Operate under
 * app_uninstall. It reports code only when success is true and "0" otherwise, together with msg,
 * operateType and packageName, and unlike InstallEntity it carries no app version id.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 卸载结果（EventBus）
 */
public class UninstallEntity {
    private String packageName;
    private boolean success;
    private String operateType;
    private String msg;
    private String code;

    public UninstallEntity(String packageName, boolean success, String operateType, String msg, String code) {
        this.packageName = packageName;
        this.success = success;
        this.operateType = operateType;
        this.msg = msg;
        this.code = code;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOperateType() {
        return operateType;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
