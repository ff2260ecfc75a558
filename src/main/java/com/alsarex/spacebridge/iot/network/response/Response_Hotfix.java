/*
 * Describes one hotfix for an app: the app version, a download address, a hash, a size, the hotfix
 * version and a package name. All six are strings with plain getters and setters and no checks.
 */
package com.alsarex.spacebridge.iot.network.response;

import com.google.gson.annotations.Expose;

public class Response_Hotfix {

    @Expose
    private String appVersion;
    @Expose
    private String hotfixAddress;
    /**
     * The hash and size are kept as text. Comparing them with a downloaded file means the caller
     * must compute and format its own values the same way.
     */
    @Expose
    private String hotfixHashcode;
    @Expose
    private String hotfixSize;
    @Expose
    private String hotfixVersion;
    @Expose
    private String packgeName;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHotfixAddress() {
        return hotfixAddress;
    }

    public void setHotfixAddress(String hotfixAddress) {
        this.hotfixAddress = hotfixAddress;
    }

    public String getHotfixHashcode() {
        return hotfixHashcode;
    }

    public void setHotfixHashcode(String hotfixHashcode) {
        this.hotfixHashcode = hotfixHashcode;
    }

    public String getHotfixSize() {
        return hotfixSize;
    }

    public void setHotfixSize(String hotfixSize) {
        this.hotfixSize = hotfixSize;
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public String getPackgeName() {
        return packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }
}
