/*
 * Stores the configuration JSON string in the app database and reads it back. saveToDB writes it
 * under a fixed id together with the current time, and getConfigData reads the first row of the
 * config table and returns its data string. A single instance is created on first use and shared
 * through getInstance.
 */
package com.transsion.innerloopsdk;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

/**
 * Access to the stored configuration JSON string.
 */
public class ConfigStore {
    public static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Keeps one row, replaced on each save under the same id, with the time it was saved.
     */
    public void saveToDB(String json) {
        final ConfigEntity configEntity = new ConfigEntity(json);
        // The fixed id 1 makes every save target the same row key.
        configEntity.id = 1;
        configEntity.configLastRequestTime = System.currentTimeMillis();
        AppDatabase.getInstance(CoreUtil.getContext()).getConfigDao().insert(configEntity);
    }

    public String getConfigData() {
        final ConfigDaoImpl configDao = (ConfigDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getConfigDao();

        // Read the first stored config row
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CONFIGTABLE", 0);
        // The cast gives access to the public database of the implementation so this method can
        // run its own raw query.
        final Cursor cursor = configDao.database.query(query);
        final ConfigEntity configEntity;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int configDataIndex = cursor.getColumnIndexOrThrow("configData");
            int configLastRequestTimeIndex = cursor.getColumnIndexOrThrow("configLastRequestTime");
            // Only the first row is read, because the query has no ORDER BY or LIMIT; the id and
            // timestamp are read but not returned.
            if (cursor.moveToFirst()) {
                configEntity = new ConfigEntity(cursor.getString(configDataIndex));
                configEntity.id = cursor.getInt(idIndex);
                configEntity.configLastRequestTime = cursor.getLong(configLastRequestTimeIndex);
            } else {
                configEntity = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        // An empty table yields an empty string instead of null.
        if (configEntity == null) {
            return "";
        }
        return configEntity.configData;
    }
}
