/*
 * Immutable EventBus payload that pairs an action string with the package it concerns; both values
 * are fixed at construction and only read afterwards.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 应用安装/卸载完成事件（EventBus）
 */
public class ActionEvent {
    private String action;
    private String packageName;

    public ActionEvent(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }
}
