/*
 * Wraps one private preferences file named "config" that every method opens by context. Values are
 * written with apply, so reads see them at once while the disk write happens later. setObject
 * stores objects as JSON through putString, and getObject reads them back into the requested
 * class.
 */
package com.rendador.sharecar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences helpers. Objects are stored as JSON; setObject with null removes the key.
 */
public class SpUtils {

    private static final String NAME = "config";
    /**
     * One shared Gson instance is used for all object reads and writes.
     */
    private static final Gson GSON = new Gson();

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", not null.
        return getSp(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static void putFloat(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getSp(context).getFloat(key, defValue);
    }

    public static void setObject(Context context, String key, Object object) {
        if (object == null) {
            // Removing the key, rather than storing "null", makes a later getObject return null.
            getSp(context).edit().remove(key).apply();
        } else {
            putString(context, key, GSON.toJson(object));
        }
    }

    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        // The null default tells a missing key apart from a stored value. A plain string stored
        // under the key is also parsed as JSON of clazz.
        String json = getSp(context).getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }
}
