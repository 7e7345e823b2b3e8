/*
 * Reads and writes ad rows in AdInfoTable through Room's SQLite layer. The constructor builds each
 * statement object once: whole-row insert and update adapters that bind 37 fields in the column
 * order of their SQL, a delete adapter keyed on materialId and pid, and shared statements that
 * reset useStatus. Each read method acquires a RoomSQLiteQuery, binds its arguments and passes it
 * to query, which turns every row into an AdInfoEntity and then closes the cursor and releases the
 * query. Both write methods run their statement inside a transaction that is marked successful
 * only after the statement returns, so an exception rolls the change back. The database and
 * adapter fields are public, and other classes use them directly.
 */
package com.transsion.innerloopsdk;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AdInfoDaoImpl implements AdInfoDao {
    /**
     * The database that every statement and query runs against; ClearInvalidAdTask also uses it
     * directly to open its own transactions.
     */
    public final RoomDatabase database;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a row that clashes with an existing one on
     * a unique or primary key replaces it instead of failing.
     */
    public final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes the row matching an entity's materialId and pid; handle binds those two fields and
     * runs the statement, and ClearInvalidAdTask calls it for expired ads.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all 37 columns of the row found by the entity's own materialId and pid; update is
     * the method that runs it.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Sets useStatus to 0 on every row of one pid; each clearUseStatus call acquires it and
     * releases it again.
     */
    public final SharedSQLiteStatement clearUseStatusStatement;

    /**
     * Sets useStatus to 0 on every row of the table and takes no bound arguments.
     */
    public final SharedSQLiteStatement resetUseStatusStatement;

    public AdInfoDaoImpl(RoomDatabase database) {
        this.database = database;

        // Placeholder n in the column list takes bind index n, so materialId is 1 and
        // appVersionName is 37; adding or moving a column means changing this SQL text, this bind
        // method, the update adapter and query together.
        insertionAdapter = new EntityInsertionAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AdInfoTable`(`materialId`,`pid`,`campaignId`,`appIcon`,`appImage`,`iconImageCache`,`appImageCache`,`title`,`description`,`adName`,`appName`,`appPackage`,`appDeeplink`,`jumpMethod`,`targetPackageName`,`creativeId`,`showTrackingUrls`,`clickTrackingUrls`,`materialTypeId`,`attributeTypeId`,`greyStartTime`,`greyEndTime`,`expireTime`,`maxClickCount`,`showTimes`,`retryCount`,`isNoNetShow`,`startTime`,`clientShowTimes`,`clientClickTimes`,`useStatus`,`minReqInterval`,`score`,`appSize`,`clickId`,`adType`,`appVersionName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, AdInfoEntity value) {
                // A null string field goes through bindNull so the column stores SQL NULL;
                // primitive fields are bound directly as numbers and so are never NULL.
                if (value.materialId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.materialId);
                }
                if (value.pid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pid);
                }
                stmt.bindLong(3, value.campaignId);
                if (value.appIcon == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.appIcon);
                }
                if (value.appImage == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.appImage);
                }
                if (value.iconImageCache == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.iconImageCache);
                }
                if (value.appImageCache == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.appImageCache);
                }
                if (value.title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.description);
                }
                if (value.adName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.adName);
                }
                if (value.appName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.appName);
                }
                if (value.appPackage == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.appPackage);
                }
                if (value.appDeeplink == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.appDeeplink);
                }
                stmt.bindLong(14, value.jumpMethod);
                if (value.targetPackageName == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.targetPackageName);
                }
                if (value.creativeId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.creativeId);
                }
                if (value.showTrackingUrls == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.showTrackingUrls);
                }
                if (value.clickTrackingUrls == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.clickTrackingUrls);
                }
                stmt.bindLong(19, value.materialTypeId);
                if (value.attributeTypeId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.attributeTypeId);
                }
                // Indices 21 to 33 are all numeric fields and go straight to bindLong; an int
                // field widens to long with no loss.
                stmt.bindLong(21, value.greyStartTime);
                stmt.bindLong(22, value.greyEndTime);
                stmt.bindLong(23, value.expireTime);
                stmt.bindLong(24, value.maxClickCount);
                stmt.bindLong(25, value.showTimes);
                stmt.bindLong(26, value.retryCount);
                stmt.bindLong(27, value.isNoNetShow);
                stmt.bindLong(28, value.startTime);
                stmt.bindLong(29, value.clientShowTimes);
                stmt.bindLong(30, value.clientClickTimes);
                stmt.bindLong(31, value.useStatus);
                stmt.bindLong(32, value.minReqInterval);
                stmt.bindLong(33, value.score);
                if (value.appSize == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.appSize);
                }
                if (value.clickId == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.clickId);
                }
                if (value.adType == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.adType);
                }
                if (value.appVersionName == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.appVersionName);
                }
            }
        };
        // Only the key pair is bound; if either field is null it binds NULL, and because NULL = ?
        // is never true in SQL, no row is deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                return "DELETE FROM `AdInfoTable` WHERE `materialId` = ? AND `pid` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, AdInfoEntity value) {
                if (value.materialId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.materialId);
                }
                if (value.pid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pid);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                // UPDATE OR REPLACE resolves a unique-key clash by removing the conflicting row
                // first, so the update does not fail on a key conflict.
                return "UPDATE OR REPLACE `AdInfoTable` SET `materialId` = ?,`pid` = ?,`campaignId` = ?,`appIcon` = ?,`appImage` = ?,`iconImageCache` = ?,`appImageCache` = ?,`title` = ?,`description` = ?,`adName` = ?,`appName` = ?,`appPackage` = ?,`appDeeplink` = ?,`jumpMethod` = ?,`targetPackageName` = ?,`creativeId` = ?,`showTrackingUrls` = ?,`clickTrackingUrls` = ?,`materialTypeId` = ?,`attributeTypeId` = ?,`greyStartTime` = ?,`greyEndTime` = ?,`expireTime` = ?,`maxClickCount` = ?,`showTimes` = ?,`retryCount` = ?,`isNoNetShow` = ?,`startTime` = ?,`clientShowTimes` = ?,`clientClickTimes` = ?,`useStatus` = ?,`minReqInterval` = ?,`score` = ?,`appSize` = ?,`clickId` = ?,`adType` = ?,`appVersionName` = ? WHERE `materialId` = ? AND `pid` = ?";
            }

            // Indices 1 to 37 bind the SET values in the same order as the insert adapter, and
            // indices 38 and 39 bind the WHERE key.
            public void bind(SupportSQLiteStatement stmt, AdInfoEntity value) {
                if (value.materialId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.materialId);
                }
                if (value.pid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.pid);
                }
                stmt.bindLong(3, value.campaignId);
                if (value.appIcon == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.appIcon);
                }
                if (value.appImage == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.appImage);
                }
                if (value.iconImageCache == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.iconImageCache);
                }
                if (value.appImageCache == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.appImageCache);
                }
                if (value.title == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.title);
                }
                if (value.description == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.description);
                }
                if (value.adName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.adName);
                }
                if (value.appName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.appName);
                }
                if (value.appPackage == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.appPackage);
                }
                if (value.appDeeplink == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.appDeeplink);
                }
                stmt.bindLong(14, value.jumpMethod);
                if (value.targetPackageName == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.targetPackageName);
                }
                if (value.creativeId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.creativeId);
                }
                if (value.showTrackingUrls == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.showTrackingUrls);
                }
                if (value.clickTrackingUrls == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.clickTrackingUrls);
                }
                stmt.bindLong(19, value.materialTypeId);
                if (value.attributeTypeId == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.attributeTypeId);
                }
                stmt.bindLong(21, value.greyStartTime);
                stmt.bindLong(22, value.greyEndTime);
                stmt.bindLong(23, value.expireTime);
                stmt.bindLong(24, value.maxClickCount);
                stmt.bindLong(25, value.showTimes);
                stmt.bindLong(26, value.retryCount);
                stmt.bindLong(27, value.isNoNetShow);
                stmt.bindLong(28, value.startTime);
                stmt.bindLong(29, value.clientShowTimes);
                stmt.bindLong(30, value.clientClickTimes);
                stmt.bindLong(31, value.useStatus);
                stmt.bindLong(32, value.minReqInterval);
                stmt.bindLong(33, value.score);
                if (value.appSize == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.appSize);
                }
                if (value.clickId == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.clickId);
                }
                if (value.adType == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.adType);
                }
                if (value.appVersionName == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.appVersionName);
                }
                // The WHERE key comes from the same entity as the SET values, so the row keeps its
                // key: for materialId "m1" and pid "p1", indices 1 and 38 both get "m1", and
                // indices 2 and 39 both get "p1". If no row has that key, nothing changes and
                // nothing is inserted.
                if (value.materialId == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.materialId);
                }
                if (value.pid == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.pid);
                }
            }
        };

        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "Delete from AdInfoTable where materialId = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "Delete from AdInfoTable where materialId = ? AND pid = ?";
            }
        };

        clearUseStatusStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update AdInfoTable SET useStatus = 0 where pid =?";
            }
        };
        resetUseStatusStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update AdInfoTable set useStatus = 0";
            }
        };
    }

    @Override
    public List<AdInfoEntity> getByPid(String pid) {
        // The second argument is the number of placeholders; the query object comes from a shared
        // pool, and query releases it after reading.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AdInfoTable WHERE pid = ?", 1);
        bind(query, 1, pid);
        // Returns an empty list, not null, when no row has that pid; a null pid binds NULL, which
        // matches no row because pid = NULL is never true.
        return query(query);
    }

    @Override
    public AdInfoEntity getAdInfo(String pid, String materialId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AdInfoTable WHERE pid = ? AND materialId = ?", 2);
        bind(query, 1, pid);
        bind(query, 2, materialId);
        final List<AdInfoEntity> entities = query(query);
        // When several rows share the pair, only the first row the cursor returns is used.
        return entities.isEmpty() ? null : entities.get(0);
    }

    @Override
    public void update(AdInfoEntity entity) {
        // handle runs inside the transaction; if it throws, endTransaction runs without
        // setTransactionSuccessful and the update is rolled back.
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearUseStatus(String pid) {
        // acquire hands out the shared compiled statement, which must be given back through
        // release; the finally block does this even when the update throws.
        final SupportSQLiteStatement stmt = clearUseStatusStatement.acquire();
        if (pid == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, pid);
        }
        database.beginTransaction();
        try {
            // The count of changed rows is ignored, so a pid with no rows is not an error.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // release sits in the same finally block as endTransaction, so the statement is
            // returned whether or not the update succeeded.
            clearUseStatusStatement.release(stmt);
        }
    }

    @Override
    public List<AdInfoEntity> queryNoCacheAdInfoList() {
        // IFNULL(x, '') treats NULL and the empty string alike, so a row matches when a URL is set
        // and its cache path is NULL or empty. For example, appIcon set with iconImageCache NULL
        // matches even if the image pair is fully cached, and appIcon NULL with appImage set and
        // appImageCache '' matches through the second test. Rows with a useStatus other than 0
        // never match.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM AdInfoTable WHERE useStatus = 0 AND ("
                + "(IFNULL(appIcon, '') != '' AND IFNULL(iconImageCache, '') = '')"
                + " OR (IFNULL(appImage, '') != '' AND IFNULL(appImageCache, '') = ''))", 0));
    }

    private static void bind(RoomSQLiteQuery query, int index, String value) {
        // The read methods share this helper so that a null argument binds SQL NULL instead of
        // being passed to bindString.
        if (value == null) {
            query.bindNull(index);
        } else {
            query.bindString(index, value);
        }
    }

    /**
     * Runs the query and reads each row into an AdInfoEntity with all 37 columns, then closes the
     * cursor and releases the query.
     */
    public List<AdInfoEntity> query(RoomSQLiteQuery query) {
        // The caller hands over ownership of the query: it is released in the finally block and
        // must not be used again after this call.
        final Cursor cursor = database.query(query);
        final List<AdInfoEntity> entities;
        try {
            // Each lookup throws if the result lacks that column, so any query passed in must
            // select all 37 columns, as a SELECT * on AdInfoTable does; all lookups run before any
            // row is read, so a missing column fails before a partial list is built.
            int materialIdIndex = cursor.getColumnIndexOrThrow("materialId");
            int pidIndex = cursor.getColumnIndexOrThrow("pid");
            int campaignIdIndex = cursor.getColumnIndexOrThrow("campaignId");
            int appIconIndex = cursor.getColumnIndexOrThrow("appIcon");
            int appImageIndex = cursor.getColumnIndexOrThrow("appImage");
            int iconImageCacheIndex = cursor.getColumnIndexOrThrow("iconImageCache");
            int appImageCacheIndex = cursor.getColumnIndexOrThrow("appImageCache");
            int titleIndex = cursor.getColumnIndexOrThrow("title");
            int descriptionIndex = cursor.getColumnIndexOrThrow("description");
            int adNameIndex = cursor.getColumnIndexOrThrow("adName");
            int appNameIndex = cursor.getColumnIndexOrThrow("appName");
            int appPackageIndex = cursor.getColumnIndexOrThrow("appPackage");
            int appDeeplinkIndex = cursor.getColumnIndexOrThrow("appDeeplink");
            int jumpMethodIndex = cursor.getColumnIndexOrThrow("jumpMethod");
            int targetPackageNameIndex = cursor.getColumnIndexOrThrow("targetPackageName");
            int creativeIdIndex = cursor.getColumnIndexOrThrow("creativeId");
            int showTrackingUrlsIndex = cursor.getColumnIndexOrThrow("showTrackingUrls");
            int clickTrackingUrlsIndex = cursor.getColumnIndexOrThrow("clickTrackingUrls");
            int materialTypeIdIndex = cursor.getColumnIndexOrThrow("materialTypeId");
            int attributeTypeIdIndex = cursor.getColumnIndexOrThrow("attributeTypeId");
            int greyStartTimeIndex = cursor.getColumnIndexOrThrow("greyStartTime");
            int greyEndTimeIndex = cursor.getColumnIndexOrThrow("greyEndTime");
            int expireTimeIndex = cursor.getColumnIndexOrThrow("expireTime");
            int maxClickCountIndex = cursor.getColumnIndexOrThrow("maxClickCount");
            int showTimesIndex = cursor.getColumnIndexOrThrow("showTimes");
            int retryCountIndex = cursor.getColumnIndexOrThrow("retryCount");
            int isNoNetShowIndex = cursor.getColumnIndexOrThrow("isNoNetShow");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int clientShowTimesIndex = cursor.getColumnIndexOrThrow("clientShowTimes");
            int clientClickTimesIndex = cursor.getColumnIndexOrThrow("clientClickTimes");
            int useStatusIndex = cursor.getColumnIndexOrThrow("useStatus");
            int minReqIntervalIndex = cursor.getColumnIndexOrThrow("minReqInterval");
            int scoreIndex = cursor.getColumnIndexOrThrow("score");
            int appSizeIndex = cursor.getColumnIndexOrThrow("appSize");
            int clickIdIndex = cursor.getColumnIndexOrThrow("clickId");
            int adTypeIndex = cursor.getColumnIndexOrThrow("adType");
            int appVersionNameIndex = cursor.getColumnIndexOrThrow("appVersionName");
            // The list is sized from the row count, and an empty result leaves it empty.
            entities = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row once and does
            // not run at all for an empty result.
            while (cursor.moveToNext()) {
                final AdInfoEntity entity = new AdInfoEntity();
                // Fields are read in the order the insert adapter binds them; campaignId,
                // greyStartTime, greyEndTime and startTime are read as long and the other numbers
                // as int.
                entity.materialId = cursor.getString(materialIdIndex);
                entity.pid = cursor.getString(pidIndex);
                entity.campaignId = cursor.getLong(campaignIdIndex);
                entity.appIcon = cursor.getString(appIconIndex);
                entity.appImage = cursor.getString(appImageIndex);
                entity.iconImageCache = cursor.getString(iconImageCacheIndex);
                entity.appImageCache = cursor.getString(appImageCacheIndex);
                entity.title = cursor.getString(titleIndex);
                entity.description = cursor.getString(descriptionIndex);
                entity.adName = cursor.getString(adNameIndex);
                entity.appName = cursor.getString(appNameIndex);
                entity.appPackage = cursor.getString(appPackageIndex);
                entity.appDeeplink = cursor.getString(appDeeplinkIndex);
                entity.jumpMethod = cursor.getInt(jumpMethodIndex);
                entity.targetPackageName = cursor.getString(targetPackageNameIndex);
                entity.creativeId = cursor.getString(creativeIdIndex);
                entity.showTrackingUrls = cursor.getString(showTrackingUrlsIndex);
                entity.clickTrackingUrls = cursor.getString(clickTrackingUrlsIndex);
                entity.materialTypeId = cursor.getInt(materialTypeIdIndex);
                entity.attributeTypeId = cursor.getString(attributeTypeIdIndex);
                entity.greyStartTime = cursor.getLong(greyStartTimeIndex);
                entity.greyEndTime = cursor.getLong(greyEndTimeIndex);
                entity.expireTime = cursor.getInt(expireTimeIndex);
                entity.maxClickCount = cursor.getInt(maxClickCountIndex);
                entity.showTimes = cursor.getInt(showTimesIndex);
                entity.retryCount = cursor.getInt(retryCountIndex);
                entity.isNoNetShow = cursor.getInt(isNoNetShowIndex);
                entity.startTime = cursor.getLong(startTimeIndex);
                entity.clientShowTimes = cursor.getInt(clientShowTimesIndex);
                entity.clientClickTimes = cursor.getInt(clientClickTimesIndex);
                entity.useStatus = cursor.getInt(useStatusIndex);
                entity.minReqInterval = cursor.getInt(minReqIntervalIndex);
                entity.score = cursor.getInt(scoreIndex);
                entity.appSize = cursor.getString(appSizeIndex);
                entity.clickId = cursor.getString(clickIdIndex);
                entity.adType = cursor.getString(adTypeIndex);
                entity.appVersionName = cursor.getString(appVersionNameIndex);
                entities.add(entity);
            }
        } finally {
            // The cursor is closed and the query released even when a column lookup or a read
            // throws, so both are returned on failure too.
            cursor.close();
            query.release();
        }
        return entities;
    }
}
