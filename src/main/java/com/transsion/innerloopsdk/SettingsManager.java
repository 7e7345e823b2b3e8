/*
 * Keeps one lazily created instance, through double-checked locking on a volatile field, which
 * holds a shared ConfigRequestTask reference.
 */
package com.transsion.innerloopsdk;

public class SettingsManager {
    public volatile static SettingsManager instance;
    public ConfigRequestTask configRequestTask;

    public SettingsManager() {
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

}
