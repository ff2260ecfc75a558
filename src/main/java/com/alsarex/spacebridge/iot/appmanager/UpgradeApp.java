package com.alsarex.spacebridge.iot.appmanager;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载任务的进度与结果回调
 */
public interface UpgradeApp {
    void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    void onTaskFail(Throwable e);

    void onTaskComplte(String targetFilePath);
}
