/*
 * Holds six string values for one operation on a device app: app and version identifiers, the
 * device-side app id, and an operation code, message and type. A caller either fills all six
 * through the constructor or changes them one at a time through the setters. There is no
 * no-argument constructor, so every instance is first built through the six-argument one.
 */
package com.alsarex.spacebridge.iot.network.entity;

public class Operate {
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersionId(String appVersionId) {
        this.appVersionId = appVersionId;
    }

    public void setDeviceAppId(String deviceAppId) {
        this.deviceAppId = deviceAppId;
    }

    public void setOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    public void setOperateMsg(String operateMsg) {
        this.operateMsg = operateMsg;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /**
     * Arguments are stored in the order given, with no checks, so null or empty strings pass
     * through. All six are plain strings, so arguments passed in the wrong order still compile and
     * silently land in the wrong fields.
     */
    public Operate(String appId, String appVersionId, String deviceAppId, String operateCode, String operateMsg, String operateType) {
        this.appId = appId;
        this.appVersionId = appVersionId;
        this.deviceAppId = deviceAppId;
        this.operateCode = operateCode;
        this.operateMsg = operateMsg;
        this.operateType = operateType;
    }

    private String appId;
    private String appVersionId;
    private String deviceAppId;
    private String operateCode;
    private String operateMsg;
    private String operateType;
}
