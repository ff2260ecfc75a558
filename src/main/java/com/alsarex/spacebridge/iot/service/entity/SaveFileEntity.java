/*
 * Immutable write outcome that FileUtils.saveFile returns with the path, a success flag and a
 * message, and that Report.saveFileReport sends whole under file_content.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 配置文件写入结果（EventBus）
 */
public class SaveFileEntity {
    private String fileName;
    private boolean success;
    private String msg;

    public SaveFileEntity(String fileName, boolean success, String msg) {
        this.fileName = fileName;
        this.success = success;
        this.msg = msg;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
