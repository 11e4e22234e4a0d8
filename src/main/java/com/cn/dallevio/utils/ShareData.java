package com.cn.dallevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.dallevio.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Small values kept across runs (SharedPreferences): login, school, location, switches, search
 * history.
 */
public class ShareData {
    /**
     * All features share this one file, so key names must not overlap.
     */
    private static final String NAME = "dallevio_data";
    private static final String IS_FIRST = "is_first";

    /**
     * Android returns the same SharedPreferences instance for a given name, so calling this each
     * time does not reload the file.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // null when not saved
    public static String getStringData(String key) {
        return sp().getString(key, null);
    }

    // saving null removes the value
    public static void saveStringData(String key, String value) {
        // apply writes to disk in the background. The new value is readable at once.
        sp().edit().putString(key, value).apply();
    }

    // 0 when not saved
    public static int getIntData(String key) {
        // This throws ClassCastException if the key was saved with another type.
        return sp().getInt(key, 0);
    }

    public static void saveintData(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    // false when not saved
    public static boolean getBooleanData(String key) {
        return sp().getBoolean(key, false);
    }

    public static void saveBooleanData(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    // 是否第一次打开：true until saveIsFirst(false)
    public static boolean getIsFirst() {
        // The default is true, so a fresh install counts as the first open.
        return sp().getBoolean(IS_FIRST, true);
    }

    public static void saveIsFirst(boolean isFirst) {
        sp().edit().putBoolean(IS_FIRST, isFirst).apply();
    }

    /**
     * A new, mutable list each call; empty when nothing (or null) was saved.
     */
    public static List<String> getDataList(String key) {
        String json = sp().getString(key, null);
        List<String> list = null;
        if (json != null) {
            // The key must have been written by saveDataList. Any text that is not a JSON string
            // array throws JsonSyntaxException.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        return list == null ? new ArrayList<String>() : list;
    }

    // saving null clears the list
    public static void saveDataList(String key, List<String> list) {
        if (list == null) {
            sp().edit().remove(key).apply();
        } else {
            // The list is stored as JSON text, for example ["a","b"].
            sp().edit().putString(key, new Gson().toJson(list)).apply();
        }
    }
}
