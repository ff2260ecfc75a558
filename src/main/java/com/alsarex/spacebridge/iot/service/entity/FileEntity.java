/*
 * Read-only holder of a target file path and its text content, with no constructor arguments and
 * no setters.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 下发的配置文件: {"fileName":"/path/file","content":".."}
 */
public class FileEntity {
    private String fileName;
    private String content;

    public String getFileName() {
        return fileName;
    }

    public String getContent() {
        return content;
    }
}
