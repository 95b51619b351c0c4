/*
 * Reads the screen width and height in pixels from the display metrics, and the app's version name
 * from the package manager.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 应用版本名 versionName
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 requests no extra package details. If the lookup fails, an empty string is
            // returned instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
