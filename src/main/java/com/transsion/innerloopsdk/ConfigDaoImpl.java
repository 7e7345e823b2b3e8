/*
 * Writes the config row into ConfigTable. The constructor builds one insertion adapter whose
 * INSERT OR REPLACE statement is bound from a ConfigEntity, and insert runs that adapter inside a
 * transaction on the shared database.
 */
package com.transsion.innerloopsdk;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Hand-written Room DAO for ConfigTable; the database is public so that ConfigStore can query it.
 */
public final class ConfigDaoImpl implements ConfigDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public ConfigDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ConfigEntity>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ConfigTable`(`id`,`configData`,`configLastRequestTime`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ConfigEntity value) {
                stmt.bindLong(1, value.id);
                // bindString is never handed null; a missing config is stored as SQL NULL in
                // column 2.
                if (value.configData == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.configData);
                }
                stmt.bindLong(3, value.configLastRequestTime);
            }
        };
    }

    @Override
    public void insert(ConfigEntity entity) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(entity);
            // Without this mark, endTransaction rolls the insert back, as it also does when the
            // adapter throws before reaching it.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
