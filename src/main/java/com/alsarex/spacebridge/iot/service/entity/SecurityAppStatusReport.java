/*
 * Write-only bean for the setting, usbShare and usbDebug status strings, serialized by
 * Report.securityAppStatus under app_safe_status; fields never set stay null and are left out.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 安全应用状态（"1" 可用, "0" 停用）
 */
public class SecurityAppStatusReport {
    private String setting;
    private String usbShare;
    private String usbDebug;

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public void setUsbShare(String usbShare) {
        this.usbShare = usbShare;
    }

    public void setUsbDebug(String usbDebug) {
        this.usbDebug = usbDebug;
    }
}
