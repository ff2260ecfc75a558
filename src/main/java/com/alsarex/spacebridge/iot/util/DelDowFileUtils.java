/*
 * Uploads log files over HTTP with OkHttp and reports the outcome to MQTTService through a
 * broadcast; it also deletes file trees recursively. UploadLogFile gathers the regular files from
 * a path and posts them in one multipart request. It then always broadcasts type file_upload with
 * the result fields, whether the upload succeeded, found nothing or threw.
 */
package com.alsarex.spacebridge.iot.util;

import android.content.Context;
import android.content.Intent;

import com.alsarex.spacebridge.iot.network.response.Response_FileUpload;
import com.alsarex.spacebridge.iot.service.MQTTService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 日志文件的上传与删除
 */
public class DelDowFileUtils {

    /**
     * 把目录下的文件（或该文件）以 multipart 表单上传到 uploadUrl（阻塞调用），结果以 type=file_upload 广播给 MQTTService。
     * 上传成功时 downloadUrl 为服务器返回的文本。
     */
    public static void UploadLogFile(Response_FileUpload fileUpload, Context context) {
        boolean result = false;
        String downloadUrl = "";
        String errReason = "";
        try {
            File dir = new File(fileUpload.getDirectory());
            // A directory contributes its direct entries and any other path is tried as a single
            // file; a null listing from an I/O error counts as no files.
            File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            int count = 0;
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped, so nested files are not uploaded.
                    if (file.isFile()) {
                        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                        count++;
                    }
                }
            }
            if (count == 0) {
                errReason = "文件不存在";
            } else {
                Request request = new Request.Builder().url(fileUpload.getUploadUrl()).post(body.build()).build();
                // execute() blocks the calling thread, so this must not run on the main thread;
                // the try block closes the response.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    result = response.isSuccessful();
                    if (result) {
                        downloadUrl = response.body().string();
                    } else {
                        errReason = "HTTP " + response.code();
                    }
                }
            }
        } catch (Exception e) {
            // A null exception message becomes the text "null".
            errReason = "" + e.getMessage();
        }
        // The broadcast is sent on every path, and downloadUrl stays empty unless the upload
        // succeeded.
        Intent intent = new Intent(MQTTService.ACTION);
        intent.putExtra("type", "file_upload");
        intent.putExtra("id", fileUpload.getId());
        intent.putExtra("result", result);
        intent.putExtra("uploadStatus", result ? "1" : "0");
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("errReason", errReason);
        context.sendBroadcast(intent);
    }

    /**
     * 删除文件或整个目录
     */
    public static void DeleteLogFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children are deleted first because a directory must be empty before it can be removed.
        // For a plain file listFiles returns null and the loop is skipped; failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
