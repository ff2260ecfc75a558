/*
 * Pairs a package name with a status string, both kept exactly as given, with getters, setters and
 * a readable text form.
 */
package com.alsarex.spacebridge.iot.network.entity;

public class SecurityPolicy {
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStatus() {
        return status;
    }

    public SecurityPolicy(String packageName, String status) {
        this.packageName = packageName;
        this.status = status;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public SecurityPolicy() {
    }

    /**
     * Builds text such as {packageName='a', status='1'}; a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "{" +
                "packageName='" + packageName + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    private String packageName;

    private String status;
}
