/*
 * Immutable package name and status pair that Report.logSwitchReport serializes whole under the
 * app_log_switch shadow item.
 */
package com.alsarex.spacebridge.iot.service.entity;

public class AppLogEntity {
    private String packageName;
    private String status;

    public AppLogEntity(String packageName, String status) {
        this.packageName = packageName;
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStatus() {
        return status;
    }
}
