/*
 * Holds the SDK's ad configuration in memory in one lazily created, process-wide instance.
 * loadConfig rebuilds the AdConfigBean from the JSON held by ConfigStore and copies out its secure
 * key. saveConfig parses new JSON into the same field and then persists it. hasKey and hasConfig
 * let callers check which of these has happened.
 */
package com.transsion.innerloopsdk;

import android.text.TextUtils;

import com.transsion.innerloopsdk.bean.AdConfigBean;

public class AdConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public volatile static AdConfigManager instance;

    public String key;
    public String secureKey;
    public AdConfigBean config;

    public AdConfigManager() {
        loadConfig();
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public String getKey() {
        return key;
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(key);
    }

    public boolean hasConfig() {
        return config != null;
    }

    public void loadConfig() {
        // Nothing is read unless key is non-empty. secureKey keeps its previous value when the
        // stored JSON is empty or when the parsed bean has no nested config.
        if (!TextUtils.isEmpty(key)) {
            String conf = ConfigStore.getInstance().getConfigData();
            if (!TextUtils.isEmpty(conf)) {
                config = JsonUtil.getInstance().gson.fromJson(conf, AdConfigBean.class);
                if (config != null && config.getConfig() != null) {
                    secureKey = config.getConfig().getSecureKey();
                }
            }
        }
    }

    /**
     * Parses the raw JSON before persisting it, so unparseable JSON throws and is not stored;
     * secureKey is not updated here.
     */
    public void saveConfig(final String json) {
        if (!TextUtils.isEmpty(json)) {
            config = JsonUtil.getInstance().gson.fromJson(json, AdConfigBean.class);
            ConfigStore.getInstance().saveToDB(json);
        }
    }

}
