package com.alsarex.spacebridge.iot.network.request;

/**
 * 日志文件上传结果
 */
public class Request_UploadFile {
    private int id;
    private boolean result;
    private int uploadStatus;
    private String downloadUrl;
    private String errReason;

    public void setId(int id) {
        this.id = id;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setErrReason(String errReason) {
        this.errReason = errReason;
    }
}
