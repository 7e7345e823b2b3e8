package com.transsion.innerloopsdk;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The stored config JSON; ConfigStore keeps a single row.
 */
@Entity(tableName = "ConfigTable")
public class ConfigEntity {
    @PrimaryKey
    public int id;
    public String configData;
    public long configLastRequestTime;

    /**
     * id stays 0, so every entity built this way targets the same row.
     */
    public ConfigEntity(String configData) {
        this.configData = configData;
    }
}
