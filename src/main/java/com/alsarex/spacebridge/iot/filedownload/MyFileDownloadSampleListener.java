package com.alsarex.spacebridge.iot.filedownload;

import android.util.Log;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.q;

public class MyFileDownloadSampleListener extends q {

    private static final String TAG = "MyFileDownloadSampleListener";

    @Override
    protected void pending(a_2 task, int soFarBytes, int totalBytes) {
        super.pending(task, soFarBytes, totalBytes);
        Log.i(TAG, "pending");
    }

    @Override
    protected void progress(a_2 task, int soFarBytes, int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        DownloadController.progress(task, soFarBytes, totalBytes);
    }


    @Override
    protected void error(a_2 task, Throwable e) {
        super.error(task, e);
        e.printStackTrace();
        Log.i(TAG, "MyFileDownloadSampleListener error");
        DownloadController.onTaskFail(task, e);
    }

    @Override
    protected void connected(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        Log.i(TAG, "connected");
    }

    @Override
    protected void paused(a_2 task, int soFarBytes, int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);
        Log.i(TAG, "paused");
    }

    @Override
    protected void completed(a_2 task) {
        super.completed(task);
        Log.i(TAG, " MyFileDownloadSampleListener completed");
        DownloadController.onTaskComplte(task);
    }

    @Override
    protected void warn(a_2 task) {
        super.warn(task);
        Log.i(TAG, "warn");
    }

    @Override
    protected void blockComplete(a_2 task) {
        super.blockComplete(task);
    }

    @Override
    protected boolean isInvalid() {
        return super.isInvalid();
    }

    @Override
    protected void started(a_2 task) {
        super.started(task);
    }


    @Override
    protected void retry(a_2 task, Throwable ex, int retryingTimes, int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        Log.i(TAG, "BridgePushReceiver retry------------------" + retryingTimes);
    }


}
