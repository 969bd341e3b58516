/*
 * Static helpers that read and write long and string values in a named, private SharedPreferences
 * file. Each method throws NullPointerException for a null context or file name before touching
 * preferences. Writes use apply, which saves asynchronously, so the call returns before the value
 * reaches disk.
 */
package com.lanremex.asurada.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Declared abstract so it cannot be instantiated; every member is static.
 */
public abstract class PrefsHelper {
    public static void putLong(Context context, String prefName, String key, long value) {
        if (context == null || prefName == null) {
            throw new NullPointerException("Parameter can not be null.");
        }

        SharedPreferences.Editor edit = getPrefs(context, prefName).edit();
        edit.putLong(key, value);
        // apply updates the in-memory values at once, so a read straight after this call already
        // sees the new value.
        edit.apply();
    }

    public static void putString(Context context, String prefName, String key, String value) {
        if (context == null || prefName == null) {
            throw new NullPointerException("Parameter can not be null.");
        }

        SharedPreferences.Editor edit = getPrefs(context, prefName).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static long getLong(Context context, String prefName, String key, long defaultValue) {
        // getLong also rejects a null key; the other methods pass a null key on to
        // SharedPreferences.
        if (context == null || prefName == null || key == null) {
            throw new NullPointerException("Parameter can not be null.");
        }
        return getPrefs(context, prefName).getLong(key, defaultValue);
    }

    public static String getString(Context context, String prefName, String key, String defaultValue) {
        if (context == null || prefName == null) {
            throw new NullPointerException("Parameter can not be null.");
        }
        return getPrefs(context, prefName).getString(key, defaultValue);
    }

    private static SharedPreferences getPrefs(Context context, String prefName) {
        if (context == null || prefName == null) {
            throw new NullPointerException("Parameter can not be null.");
        }
        // MODE_PRIVATE limits the file to this app's user ID.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
