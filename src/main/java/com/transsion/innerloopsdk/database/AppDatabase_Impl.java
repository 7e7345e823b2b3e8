/*
 * Implements AppDatabase for Room. createOpenHelper supplies the callbacks that create, drop and
 * check the three tables, and writes the schema identity hash that Room compares on every open.
 * createInvalidationTracker registers the same three table names for change tracking, and
 * clearAllTables empties them. Each DAO getter builds its implementation lazily, once, and then
 * returns the same object. The table definitions in createAllTables and the expected columns in
 * validateMigration describe one schema, so they must change together.
 */
package com.transsion.innerloopsdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.transsion.innerloopsdk.AdInfoDao;
import com.transsion.innerloopsdk.AdInfoDaoImpl;
import com.transsion.innerloopsdk.ConfigDao;
import com.transsion.innerloopsdk.ConfigDaoImpl;
import com.transsion.innerloopsdk.TaskDao;
import com.transsion.innerloopsdk.TaskDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * The three DAO fields start null and are filled by their getters on first use; volatile lets
     * a thread that skips the lock see the finished object.
     */
    public volatile TaskDao _taskDao;

    public volatile AdInfoDao _adInfoDao;

    public volatile ConfigDao _configDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate matches version = 1 on AppDatabase. RoomOpenHelper checks the
        // first hash string against the row that createAllTables writes into room_master_table, so
        // the two copies must stay identical or opening the database fails.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is autoincremented by SQLite, while taskType and isLoopTask are NOT NULL
                // integers that every insert must supply.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TaskTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskType` INTEGER NOT NULL, `extra` TEXT, `isLoopTask` INTEGER NOT NULL, `parameters` TEXT)");
                // The key is the pair (materialId, pid), so one material can be stored once for
                // each pid. Every column here has an entry in validateMigration with the same type
                // and nullability, 37 in all.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AdInfoTable` (`materialId` TEXT NOT NULL, `pid` TEXT NOT NULL, `campaignId` INTEGER NOT NULL, `appIcon` TEXT, `appImage` TEXT, `iconImageCache` TEXT, `appImageCache` TEXT, `title` TEXT, `description` TEXT, `adName` TEXT, `appName` TEXT, `appPackage` TEXT, `appDeeplink` TEXT, `jumpMethod` INTEGER NOT NULL, `targetPackageName` TEXT, `creativeId` TEXT, `showTrackingUrls` TEXT, `clickTrackingUrls` TEXT, `materialTypeId` INTEGER NOT NULL, `attributeTypeId` TEXT, `greyStartTime` INTEGER NOT NULL, `greyEndTime` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `maxClickCount` INTEGER NOT NULL, `showTimes` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `isNoNetShow` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `clientShowTimes` INTEGER NOT NULL, `clientClickTimes` INTEGER NOT NULL, `useStatus` INTEGER NOT NULL, `minReqInterval` INTEGER NOT NULL, `score` INTEGER NOT NULL, `appSize` TEXT, `clickId` TEXT, `adType` TEXT, `appVersionName` TEXT, PRIMARY KEY(`materialId`, `pid`))");
                // id is a plain integer key with no autoincrement, so the writer picks it; two
                // writes with the same id fall on the same row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigTable` (`id` INTEGER NOT NULL, `configData` TEXT, `configLastRequestTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 together with INSERT OR REPLACE keeps room_master_table at a
                // single row holding the current identity hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd9eab054884ee478afaf41790108534\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `TaskTable`");
                _db.execSQL("DROP TABLE IF EXISTS `AdInfoTable`");
                _db.execSQL("DROP TABLE IF EXISTS `ConfigTable`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks registered on the builder run after createAllTables; with none
                // registered, mCallbacks is null and nothing runs.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is started and before user
                // callbacks run, so both already see an open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected layout of each table and compares it with what
                // TableInfo.read finds on disk; any difference throws IllegalStateException with
                // both layouts printed. In each Column the third argument is NOT NULL and the
                // fourth is the position in the primary key, where 0 means not part of the key.
                final HashMap<String, TableInfo.Column> _columnsTaskTable = new HashMap<String, TableInfo.Column>(5);
                _columnsTaskTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTaskTable.put("taskType", new TableInfo.Column("taskType", "INTEGER", true, 0));
                _columnsTaskTable.put("extra", new TableInfo.Column("extra", "TEXT", false, 0));
                _columnsTaskTable.put("isLoopTask", new TableInfo.Column("isLoopTask", "INTEGER", true, 0));
                _columnsTaskTable.put("parameters", new TableInfo.Column("parameters", "TEXT", false, 0));
                // No foreign keys or indices are expected, so adding one in createAllTables
                // without also adding it here would fail this check.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTaskTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTaskTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTaskTable = new TableInfo("TaskTable", _columnsTaskTable, _foreignKeysTaskTable, _indicesTaskTable);
                final TableInfo _existingTaskTable = TableInfo.read(_db, "TaskTable");
                if (! _infoTaskTable.equals(_existingTaskTable)) {
                    throw new IllegalStateException("Migration didn't properly handle TaskTable(com.transsion.innerloopsdk.database.TaskTable).\n"
                            + " Expected:\n" + _infoTaskTable + "\n"
                            + " Found:\n" + _existingTaskTable);
                }
                // The capacity 37 equals the number of columns listed below, just as 5 and 3 do
                // for the other two tables.
                final HashMap<String, TableInfo.Column> _columnsAdInfoTable = new HashMap<String, TableInfo.Column>(37);
                // materialId at key position 1 and pid at position 2 reproduce PRIMARY
                // KEY(`materialId`, `pid`); swapping the positions would make the comparison fail.
                _columnsAdInfoTable.put("materialId", new TableInfo.Column("materialId", "TEXT", true, 1));
                _columnsAdInfoTable.put("pid", new TableInfo.Column("pid", "TEXT", true, 2));
                _columnsAdInfoTable.put("campaignId", new TableInfo.Column("campaignId", "INTEGER", true, 0));
                _columnsAdInfoTable.put("appIcon", new TableInfo.Column("appIcon", "TEXT", false, 0));
                _columnsAdInfoTable.put("appImage", new TableInfo.Column("appImage", "TEXT", false, 0));
                _columnsAdInfoTable.put("iconImageCache", new TableInfo.Column("iconImageCache", "TEXT", false, 0));
                _columnsAdInfoTable.put("appImageCache", new TableInfo.Column("appImageCache", "TEXT", false, 0));
                _columnsAdInfoTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsAdInfoTable.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsAdInfoTable.put("adName", new TableInfo.Column("adName", "TEXT", false, 0));
                _columnsAdInfoTable.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
                _columnsAdInfoTable.put("appPackage", new TableInfo.Column("appPackage", "TEXT", false, 0));
                _columnsAdInfoTable.put("appDeeplink", new TableInfo.Column("appDeeplink", "TEXT", false, 0));
                _columnsAdInfoTable.put("jumpMethod", new TableInfo.Column("jumpMethod", "INTEGER", true, 0));
                _columnsAdInfoTable.put("targetPackageName", new TableInfo.Column("targetPackageName", "TEXT", false, 0));
                _columnsAdInfoTable.put("creativeId", new TableInfo.Column("creativeId", "TEXT", false, 0));
                _columnsAdInfoTable.put("showTrackingUrls", new TableInfo.Column("showTrackingUrls", "TEXT", false, 0));
                _columnsAdInfoTable.put("clickTrackingUrls", new TableInfo.Column("clickTrackingUrls", "TEXT", false, 0));
                _columnsAdInfoTable.put("materialTypeId", new TableInfo.Column("materialTypeId", "INTEGER", true, 0));
                _columnsAdInfoTable.put("attributeTypeId", new TableInfo.Column("attributeTypeId", "TEXT", false, 0));
                _columnsAdInfoTable.put("greyStartTime", new TableInfo.Column("greyStartTime", "INTEGER", true, 0));
                _columnsAdInfoTable.put("greyEndTime", new TableInfo.Column("greyEndTime", "INTEGER", true, 0));
                _columnsAdInfoTable.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0));
                _columnsAdInfoTable.put("maxClickCount", new TableInfo.Column("maxClickCount", "INTEGER", true, 0));
                _columnsAdInfoTable.put("showTimes", new TableInfo.Column("showTimes", "INTEGER", true, 0));
                _columnsAdInfoTable.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
                _columnsAdInfoTable.put("isNoNetShow", new TableInfo.Column("isNoNetShow", "INTEGER", true, 0));
                _columnsAdInfoTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                _columnsAdInfoTable.put("clientShowTimes", new TableInfo.Column("clientShowTimes", "INTEGER", true, 0));
                _columnsAdInfoTable.put("clientClickTimes", new TableInfo.Column("clientClickTimes", "INTEGER", true, 0));
                _columnsAdInfoTable.put("useStatus", new TableInfo.Column("useStatus", "INTEGER", true, 0));
                _columnsAdInfoTable.put("minReqInterval", new TableInfo.Column("minReqInterval", "INTEGER", true, 0));
                _columnsAdInfoTable.put("score", new TableInfo.Column("score", "INTEGER", true, 0));
                _columnsAdInfoTable.put("appSize", new TableInfo.Column("appSize", "TEXT", false, 0));
                _columnsAdInfoTable.put("clickId", new TableInfo.Column("clickId", "TEXT", false, 0));
                _columnsAdInfoTable.put("adType", new TableInfo.Column("adType", "TEXT", false, 0));
                _columnsAdInfoTable.put("appVersionName", new TableInfo.Column("appVersionName", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAdInfoTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAdInfoTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAdInfoTable = new TableInfo("AdInfoTable", _columnsAdInfoTable, _foreignKeysAdInfoTable, _indicesAdInfoTable);
                final TableInfo _existingAdInfoTable = TableInfo.read(_db, "AdInfoTable");
                if (! _infoAdInfoTable.equals(_existingAdInfoTable)) {
                    throw new IllegalStateException("Migration didn't properly handle AdInfoTable(com.transsion.innerloopsdk.database.AdInfoTable).\n"
                            + " Expected:\n" + _infoAdInfoTable + "\n"
                            + " Found:\n" + _existingAdInfoTable);
                }
                final HashMap<String, TableInfo.Column> _columnsConfigTable = new HashMap<String, TableInfo.Column>(3);
                _columnsConfigTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsConfigTable.put("configData", new TableInfo.Column("configData", "TEXT", false, 0));
                _columnsConfigTable.put("configLastRequestTime", new TableInfo.Column("configLastRequestTime", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysConfigTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConfigTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConfigTable = new TableInfo("ConfigTable", _columnsConfigTable, _foreignKeysConfigTable, _indicesConfigTable);
                final TableInfo _existingConfigTable = TableInfo.read(_db, "ConfigTable");
                if (! _infoConfigTable.equals(_existingConfigTable)) {
                    throw new IllegalStateException("Migration didn't properly handle ConfigTable(com.transsion.innerloopsdk.database.ConfigTable).\n"
                            + " Expected:\n" + _infoConfigTable + "\n"
                            + " Found:\n" + _existingConfigTable);
                }
            }
        }, "cd9eab054884ee478afaf41790108534", "9526bcbc98166b0f9cc0a130a8e2927d");
        // The name comes from the configuration, which holds AttributionDb from
        // AppDatabase.getInstance, and the callback is the helper built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // These names must match the tables that createAllTables creates, because the tracker
        // watches tables by name.
        return new InvalidationTracker(this, "TaskTable","AdInfoTable","ConfigTable");
    }

    @Override
    public void clearAllTables() {
        // The main-thread assertion does not fire here, because AppDatabase enables
        // allowMainThreadQueries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so either every table is emptied or, if
            // one delete throws, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TaskTable`");
            _db.execSQL("DELETE FROM `AdInfoTable`");
            _db.execSQL("DELETE FROM `ConfigTable`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended even when a delete throws. The checkpoint then moves
            // write-ahead-log pages into the main file before VACUUM rebuilds it.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite does not allow VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TaskDao getTaskDao() {
        // Double-checked locking on this: the fast path reads the volatile field without locking,
        // and the synchronized block makes sure only one TaskDaoImpl is ever built.
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDaoImpl(this);
                }
                return _taskDao;
            }
        }
    }

    @Override
    public AdInfoDao getAdInfoDao() {
        // Uses the same lazy, once-only pattern as getTaskDao, for AdInfoDaoImpl.
        if (_adInfoDao != null) {
            return _adInfoDao;
        } else {
            synchronized(this) {
                if(_adInfoDao == null) {
                    _adInfoDao = new AdInfoDaoImpl(this);
                }
                return _adInfoDao;
            }
        }
    }

    @Override
    public ConfigDao getConfigDao() {
        // Uses the same lazy, once-only pattern, for ConfigDaoImpl. All three getters lock on the
        // same object, so a first call to one can briefly wait on a first call to another.
        if (_configDao != null) {
            return _configDao;
        } else {
            synchronized(this) {
                if(_configDao == null) {
                    _configDao = new ConfigDaoImpl(this);
                }
                return _configDao;
            }
        }
    }
}
