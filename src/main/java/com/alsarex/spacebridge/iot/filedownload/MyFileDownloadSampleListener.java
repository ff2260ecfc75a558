/*
 * Bridges FileDownloader callbacks to DownloadController. Progress, error and completed go to its
 * static handlers, while pending, connected, paused, warn and retry are only logged. Passing an
 * instance to initTask routes a download's events here, and the handlers need the Context and
 * UpgradeApp that initTask stored.
 */
package com.alsarex.spacebridge.iot.filedownload;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

public class MyFileDownloadSampleListener extends FileDownloadSampleListener {

    private static final String TAG = "MyFileDownloadSampleListener";

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        Log.i(TAG, "pending");
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        // Each progress event reaches DownloadController, which notifies UpgradeApp and broadcasts
        // task_progress.
        DownloadController.progress(task, soFarBytes, totalBytes);
    }


    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        // Calls printStackTrace on e before forwarding, so e is assumed non-null here.
        e.printStackTrace();
        Log.i(TAG, "MyFileDownloadSampleListener error");
        DownloadController.onTaskFail(task, e);
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        Log.i(TAG, "connected");
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);
        Log.i(TAG, "paused");
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        Log.i(TAG, " MyFileDownloadSampleListener completed");
        // Completion starts the hash check and the install or patch path in onTaskComplte.
        DownloadController.onTaskComplte(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        super.warn(task);
        Log.i(TAG, "warn");
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) {
        super.blockComplete(task);
    }

    @Override
    protected boolean isInvalid() {
        return super.isInvalid();
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
    }


    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        // Retries are not passed to DownloadController; only the retry count is logged.
        Log.i(TAG, "BridgePushReceiver retry------------------" + retryingTimes);
    }


}
