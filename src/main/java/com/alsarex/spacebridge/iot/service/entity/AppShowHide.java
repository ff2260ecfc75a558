/*
 * Mutable bean with type and status strings, filled through setters and serialized by
 * Report.appshowHide as the app_showhide shadow item.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 安全应用显示/隐藏: {"type":"setting|usbShare|usbDebug","status":"0|1"}
 */
public class AppShowHide {
    private String type;
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
