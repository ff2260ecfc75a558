/*
 * File helpers that work in UTF-8. saveFile overwrites a file and reports the outcome as a
 * SaveFileEntity instead of throwing, readFromTxtFile returns the whole text or "" on any failure,
 * and deleteFile removes only regular files.
 */
package com.alsarex.spacebridge.iot.util;

import com.alsarex.spacebridge.iot.service.entity.SaveFileEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * 把内容写入文件（覆盖），返回写入结果。
     */
    public static SaveFileEntity saveFile(String content, String fileName) {
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                // The mkdirs result is ignored; if the directories cannot be made, opening the
                // stream fails and the catch reports the error.
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // Null content writes an empty file.
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            }
            return new SaveFileEntity(fileName, true, "写入成功");
        } catch (Exception e) {
            return new SaveFileEntity(fileName, false, "写入失败:" + e.getMessage());
        }
    }

    /**
     * 读取文本文件；不存在或读取失败时返回 ""。
     */
    public static String readFromTxtFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded once at the end, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly; an empty file also gives "".
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Directories and missing paths return false and nothing is deleted.
        return file.isFile() && file.delete();
    }
}
