// Stand-in for the maker's core library (not served by any registry): named stores over Android's SharedPreferences.
package com.transsion.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
    private static Context context;
    private static final Map<String, SharedPreferencesUtil> stores = new HashMap<>();
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Binding another application drops the stores opened for the last one. */
    public static synchronized void bindApplication(Context context) {
        if (SharedPreferencesUtil.context != context.getApplicationContext()) {
            stores.clear();
        }
        SharedPreferencesUtil.context = context.getApplicationContext();
    }

    /** Null until bindApplication has given a context. */
    public static synchronized SharedPreferencesUtil getInstance(String name) {
        if (context == null) {
            return null;
        }
        SharedPreferencesUtil store = stores.get(name);
        if (store == null) {
            store = new SharedPreferencesUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
