/*
 * Holds package lists for setting, usbShare, camera, photo and music. Each field starts as an
 * empty string and has only a getter, so nothing in this class changes the values after
 * construction.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 云端配置的安全应用包名，各项为逗号分隔的包名列表
 */
public class AppShowHideHandle {
    private String setting = "";
    private String usbShare = "";
    private String camera = "";
    private String photo = "";
    private String music = "";

    public String getSetting() {
        return setting;
    }

    public String getUsbShare() {
        return usbShare;
    }

    public String getCamera() {
        return camera;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMusic() {
        return music;
    }
}
