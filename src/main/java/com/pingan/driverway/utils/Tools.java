/*
 * Small helpers: null-safe list checks, external storage paths, starting and stopping services by
 * class, network state, and the timestamps of the newest sent and read inbox text messages. The
 * message helpers query the system message provider newest-first and return the first row's date,
 * or zero when nothing matches.
 */
package com.pingan.driverway.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.List;

public class Tools {
    /**
     * 返回 List 的大小 不会报空指针异常
     */
    public static int getListSize(List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 获取SD卡根目录路径, 未挂载时为 null
     */
    public static String getSdCardPath() {
        // Only the mounted state counts, so read-only or removed media yield null.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (exist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir == null ? null : sdDir.toString();

    }

    public static void startService(Context context, Class c) {
        // A null context is logged and the call does nothing, rather than throwing.
        if (context == null) {
            Logger.error("Tools", "context is null");
        } else {
            Intent intent = new Intent();
            intent.setClass(context, c);
            context.startService(intent);
        }
    }


    public static void ensureDir(String filePath) {
        File f = new File(filePath);
        // mkdirs also creates any missing parent folders; an existing path is left untouched.
        if (!f.exists()) {
            f.mkdirs();
        }
    }


    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without that radio: no state, not connected.
        android.net.NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        android.net.NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        // CONNECTING counts as connected, so this can return true before traffic is possible.
        // Mobile is checked first, but either network alone is enough.
        if (mobile == android.net.NetworkInfo.State.CONNECTED
                || mobile == android.net.NetworkInfo.State.CONNECTING) {
            return true;
        }
        if (wifi == android.net.NetworkInfo.State.CONNECTED
                || wifi == android.net.NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    public static long getLastSentSmsDate(Context context) {
        final String SMS_URI_SENT = "content://sms/sent";
        final String[] SMS_PROJECTION = new String[]{"_id", "address", "person", "body", "date", "type"};
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(SMS_URI_SENT);
        String where = "type=?";
        // Type 2 marks sent messages. Sorting by date descending puts the newest first, so only
        // the first row is read.
        Cursor cur = cr.query(uri, SMS_PROJECTION, where, new String[]{"2"}, "date desc");
        long date = 0;
        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            date = cur.getLong(cur.getColumnIndex("date"));
        }
        // The cursor is closed whether or not it had rows.
        if (cur != null) {
            cur.close();
        }
        return date;
    }

    public static String getAppDataPath() {
        // This is the same base folder the logger writes its daily files into.
        return Tools.getSdCardPath() + "/pa";
    }

    public static void stopService(Context context, Class c) {
        // Mirrors startService: a null context is logged and ignored.
        if (context == null) {
            Logger.error("Tools", "context is null");
        } else {
            Intent intent = new Intent();
            intent.setClass(context, c);
            context.stopService(intent);
        }
    }

    public static boolean isListEmpty(List list) {
        // Null and empty lists are treated alike.
        return list == null || list.size() == 0;
    }

    public static long getLastInboxSmsDate(Context context) {
        final String SMS_URI_INBOX = "content://sms/inbox";
        final String[] SMS_PROJECTION = new String[]{"_id", "address", "person", "body", "date", "type"};
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(SMS_URI_INBOX);
        String where = "type=? and read=? ";
        // Type 1 with read=1 limits this to received messages already read, so unread ones never
        // set the result.
        Cursor cur = cr.query(uri, SMS_PROJECTION, where, new String[]{"1", "1"}, "date desc");
        long date = 0;
        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            date = cur.getLong(cur.getColumnIndex("date"));
        }
        if (cur != null) {
            cur.close();
        }
        return date;
    }
}
