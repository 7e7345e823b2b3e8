package com.transsion.innerloopsdk;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Hand-written Room DAO that holds the database plus the prepared adapters and statements other
 * classes use directly.
 */
public final class AdInfoDaoImpl implements AdInfoDao {
    /**
     * Public so that callers can run raw queries and transactions against the same database.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public final SharedSQLiteStatement clearUseStatusStatement;

    public final SharedSQLiteStatement resetUseStatusStatement;

    public AdInfoDaoImpl(RoomDatabase database) {
        this.database = database;

        // INSERT OR REPLACE means a row with the same key overwrites the existing one instead of
        // failing.
        insertionAdapter = new EntityInsertionAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                // The column order must match the bind indexes 1 to 37 below; adding a column
                // means changing the list, the placeholders and bind together.
                return "INSERT OR REPLACE INTO `AdInfoTable`(`materialId`,`pid`,`campaignId`,`appIcon`,`appImage`,`iconImageCache`,`appImageCache`,`title`,`description`,`adName`,`appName`,`appPackage`,`appDeeplink`,`jumpMethod`,`targetPackageName`,`creativeId`,`showTrackingUrls`,`clickTrackingUrls`,`materialTypeId`,`attributeTypeId`,`greyStartTime`,`greyEndTime`,`expireTime`,`maxClickCount`,`showTimes`,`retryCount`,`isNoNetShow`,`startTime`,`clientShowTimes`,`clientClickTimes`,`useStatus`,`minReqInterval`,`score`,`appSize`,`clickId`,`adType`,`appVersionName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Nullable strings get bindNull because bindString does not accept null; primitive
            // fields always bind as long.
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
                // expireTime is stored as a count of hours, as the expiry check in
                // ClearInvalidAdTask reads it.
                stmt.bindLong(23, value.expireTime);
                stmt.bindLong(24, value.maxClickCount);
                stmt.bindLong(25, value.showTimes);
                stmt.bindLong(26, value.retryCount);
                stmt.bindLong(27, value.isNoNetShow);
                // startTime is compared in milliseconds against System.currentTimeMillis during
                // expiry checks.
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
        // Deletes by the materialId and pid pair, the same pair the update adapter uses as its
        // key.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                // With SQL equality, a null materialId or pid matches no row, so an entity with
                // either key null is never deleted.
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
        // UPDATE OR REPLACE can change the key itself: positions 1 and 2 set the new key, and 38
        // and 39 select the row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AdInfoEntity>(database) {
            public String createQuery() {
                return "UPDATE OR REPLACE `AdInfoTable` SET `materialId` = ?,`pid` = ?,`campaignId` = ?,`appIcon` = ?,`appImage` = ?,`iconImageCache` = ?,`appImageCache` = ?,`title` = ?,`description` = ?,`adName` = ?,`appName` = ?,`appPackage` = ?,`appDeeplink` = ?,`jumpMethod` = ?,`targetPackageName` = ?,`creativeId` = ?,`showTrackingUrls` = ?,`clickTrackingUrls` = ?,`materialTypeId` = ?,`attributeTypeId` = ?,`greyStartTime` = ?,`greyEndTime` = ?,`expireTime` = ?,`maxClickCount` = ?,`showTimes` = ?,`retryCount` = ?,`isNoNetShow` = ?,`startTime` = ?,`clientShowTimes` = ?,`clientClickTimes` = ?,`useStatus` = ?,`minReqInterval` = ?,`score` = ?,`appSize` = ?,`clickId` = ?,`adType` = ?,`appVersionName` = ? WHERE `materialId` = ? AND `pid` = ?";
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
                // Positions 38 and 39 repeat the key for the WHERE clause, so the current key
                // values find the row being updated.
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

        // These two statements are built but never stored, so nothing can run them.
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

        // Marks every ad for one pid as unused (useStatus 0), which makes them candidates for
        // expiry cleanup again.
        clearUseStatusStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update AdInfoTable SET useStatus = 0 where pid =?";
            }
        };
        // Marks every ad as unused regardless of pid.
        resetUseStatusStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "update AdInfoTable set useStatus = 0";
            }
        };
    }
}
