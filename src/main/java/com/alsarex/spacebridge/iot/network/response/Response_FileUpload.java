package com.alsarex.spacebridge.iot.network.response;

/**
 * 平台下发的日志文件上传/删除任务: {"id":"1","directory":"/sdcard/log","uploadUrl":"http://.."}
 */
public class Response_FileUpload {
    private String id;
    private String directory;
    private String uploadUrl;

    public String getId() {
        return id;
    }

    public String getDirectory() {
        return directory;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
