/*
 * Clears local app data. It wipes shared preferences both in memory and on disk, deletes directory
 * trees depth-first, and sums a tree's bytes into a readable size string. The delete and size
 * walks recurse the same way: a plain file is a leaf, and a directory whose listing is null
 * contributes nothing.
 */
package com.pingan.aijia.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存与本地数据清理
 */
public class DataCleanManager {

    private static final String SUFFIX_XML = ".xml";

    /**
     * 清除应用的全部 SharedPreferences（内存中的值与 shared_prefs 下的文件）
     */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, which leaves nothing
        // to clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Stripping ".xml" gives the preference name, so user.xml becomes user. commit()
            // writes the cleared state synchronously before the file is deleted.
            if (name.endsWith(SUFFIX_XML)) {
                // 先清内存中的缓存，否则已加载的 SharedPreferences 仍保留旧值
                context.getSharedPreferences(name.substring(0, name.length() - SUFFIX_XML.length()),
                        Context.MODE_PRIVATE).edit().clear().commit();
            }
            // Every listed entry is deleted, including files that do not end in .xml.
            file.delete();
        }
    }

    /**
     * 递归删除目录（或文件）
     */
    public static boolean deleteDir(File dir) {
        // A missing path counts as success, so callers need no existence check first.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory. The
                    // first failure stops the walk and returns false, leaving the remaining
                    // entries in place.
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 目录大小，格式化为 B / KB / MB / GB
     */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        // Sizes add up over the whole tree, and an unreadable subdirectory adds 0.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Thresholds step by 1024, with two decimals in the US locale so the separator is always a
        // dot. For example, 500 gives "500B" and 1536 gives "1.50KB". The GB bound uses a long
        // literal.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
