/*
 * Builds unique JPEG paths for new images. It prefers the app's external pictures directory and
 * falls back to a pictures folder in internal storage.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.os.Environment;

import com.pingan.aijia.BaseApplication;

import java.io.File;
import java.util.UUID;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 随机文件名（不带扩展名）
     */
    public static String getRandomFileName() {
        // A UUID with its hyphens removed leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 新图片文件的路径：应用外部图片目录（无外部存储时用内部目录）下的随机 jpg
     */
    public static String getRandomImgPath() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Only the directory is created; the returned file does not exist yet and is left for the
        // caller to write.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, getRandomFileName() + ".jpg").getAbsolutePath();
    }
}
