package com.alsarex.spacebridge.iot.network.entity;

/**
 * 鉴权结果: 设备密钥与权限（"SHADOW|OTA|PUSH"）
 */
public class AuthResult {
    private String deviceSecret;
    private String permission;

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getPermission() {
        return permission;
    }
}
