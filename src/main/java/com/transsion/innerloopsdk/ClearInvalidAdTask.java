package com.transsion.innerloopsdk;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Retry task that deletes unused ads whose validity window has passed, along with their cached
 * images.
 */
public class ClearInvalidAdTask extends BaseRetryTask {

    @Override
    public void dealRetryTask(TaskEntity retryParams, RequestParams requestParams) {
        SdkLog.instance.log(2, "InnerLoopSdkCore", "【AdClearTask】:  dealRetryTask ->>>> retryParams:" + retryParams);

        final AdManager adManager = AdManager.getInstance();
        if (null == adManager) {
            throw new NullPointerException();
        }

        if (null == AdInfoRepository.getInstance()) {
            throw new NullPointerException();
        }

        final AdInfoDaoImpl adInfoDao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
        if (adInfoDao == null) {
            throw new NullPointerException();
        }

        // Load every ad that is not in use
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AdInfoTable where useStatus = 0", 0);
        final Cursor cursor = adInfoDao.database.query(query);
        final List<AdInfoEntity> adInfoEntities;
        try {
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
            // The list is sized from the row count, and an empty table leaves it empty, so nothing
            // is deleted.
            adInfoEntities = new ArrayList<>(cursor.getCount());
            // Columns are read by the indexes resolved above, so the names must match the table;
            // getColumnIndexOrThrow fails fast on a missing column.
            while (cursor.moveToNext()) {
                final AdInfoEntity entity = new AdInfoEntity();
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
                adInfoEntities.add(entity);
            }
        } finally {
            cursor.close();
            query.release();
        }

        // The loop runs only after the cursor is closed, so deletes never run while the table is
        // still being read.
        for (AdInfoEntity info : adInfoEntities) {
            if (info == null) {
                throw new NullPointerException();
            }
            // expireTime is given in hours
            if (System.currentTimeMillis() - info.startTime > info.expireTime * 3600 * 1000L) {
                SdkLog.instance.log(6, "InnerLoopSdkCore",
                        "\u3010AdInfoTable\u3011  isOutOfValidateDate ->>>>  \u8d85\u8fc7\u6709\u6548\u671f  expireTime:"
                        + info.expireTime);
                SdkLog.instance.log(2, "InnerLoopSdkCore", "【AdManager】:  clearInvalidateAd ->>>> retryParams:" + info);
                // Image files are removed on the ad manager's executor, so they may still exist
                // briefly after the row is gone.
                adManager.executor.execute(new ImageCacheCleaner(info.appImageCache, info.iconImageCache));
                if (null == AdInfoRepository.getInstance()) {
                    throw new NullPointerException();
                }
                final AdInfoDaoImpl deleteDao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
                // Each delete runs in its own transaction, so one failed row does not roll back
                // ads already removed.
                deleteDao.database.beginTransaction();
                try {
                    // The row is matched on materialId and pid, so both must still equal the
                    // stored values.
                    deleteDao.deleteAdapter.handle(info);
                    deleteDao.database.setTransactionSuccessful();
                } finally {
                    deleteDao.database.endTransaction();
                }
            }
        }


        // finish runs only when the whole pass completes; an exception earlier skips it.
        finish(retryParams);
    }
}
