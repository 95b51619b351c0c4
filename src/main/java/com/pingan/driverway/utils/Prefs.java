/*
 * Wraps the app's default shared preferences behind static getters and setters. init must be
 * called before any other method, because each one reads the static preferences field that only
 * the constructor sets.
 */
package com.pingan.driverway.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    private static SharedPreferences preferences;
    private static Prefs instance;

    private Prefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        // Only the first call builds the instance; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new Prefs(context);
        }
    }

    public static boolean putFloat(String key, float value) {
        // commit writes synchronously and returns whether the write succeeded, so callers block on
        // the disk write.
        return preferences.edit().putFloat(key, value).commit();
    }

    public static boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public static boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public static boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public static float getFloat(String key, float def){
        return preferences.getFloat(key, def);
    }

    public static int getInt(String key) {
        // Missing keys read as zero here, and as empty text in getString.
        return preferences.getInt(key, 0);
    }

    public static String getString(String key){
        return preferences.getString(key, "");
    }

    public static int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }
}
