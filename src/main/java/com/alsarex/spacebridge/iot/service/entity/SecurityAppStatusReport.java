package com.alsarex.spacebridge.iot.service.entity;

/**
 * 安全应用状态（"1" 可用, "0" 停用）
 */
public class SecurityAppStatusReport {
    private String setting;
    private String usbShare;
    private String usbDebug;

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getUsbShare() {
        return usbShare;
    }

    public void setUsbShare(String usbShare) {
        this.usbShare = usbShare;
    }

    public String getUsbDebug() {
        return usbDebug;
    }

    public void setUsbDebug(String usbDebug) {
        this.usbDebug = usbDebug;
    }
}
