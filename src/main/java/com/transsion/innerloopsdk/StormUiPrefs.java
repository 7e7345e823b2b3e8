/*
 * Wraps the SharedPreferencesUtil store named "storm_ui_pref", which is opened when a StormUiPrefs
 * is constructed. getInstance builds that object on first use and returns the stored one once it
 * is set.
 */
package com.transsion.innerloopsdk;

import com.transsion.core.utils.SharedPreferencesUtil;

public class StormUiPrefs {
    public SharedPreferencesUtil prefs;

    public StormUiPrefs() {
        prefs = SharedPreferencesUtil.getInstance("storm_ui_pref");
    }

    public static StormUiPrefs instance = null;

    public static StormUiPrefs getInstance() {
        if (instance == null) {
            synchronized (StormUiPrefs.class) {
                instance = new StormUiPrefs();
            }
        }
        return instance;
    }
}
