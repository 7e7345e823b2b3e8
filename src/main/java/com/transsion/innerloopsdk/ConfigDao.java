package com.transsion.innerloopsdk;

import androidx.room.Dao;

/**
 * Room DAO for ConfigTable; ConfigDaoImpl holds the SQL.
 */
@Dao
public interface ConfigDao {

    /** Replaces any row with the same id. */
    void insert(ConfigEntity entity);
}
