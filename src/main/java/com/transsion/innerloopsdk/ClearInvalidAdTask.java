/*
 * Deletes expired ads that are not in use: it loads every row with useStatus 0, and for each row
 * whose age since startTime is past its expireTime, it queues removal of the cached images on the
 * AdManager executor and deletes the row in a transaction of its own. Afterwards it marks the task
 * finished.
 */
package com.transsion.innerloopsdk;

import android.util.Log;

import androidx.room.RoomSQLiteQuery;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.List;

public class ClearInvalidAdTask extends BaseRetryTask {

    @Override
    public void processTask(TaskEntity taskInfo, RequestParams retryParams) {
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【AdClearTask】:  dealRetryTask ->>>> retryParams:" + taskInfo);

        final AdManager adManager = AdManager.getInstance();
        // The cast reaches the public database and deleteAdapter fields, which the interface does
        // not expose.
        final AdInfoDaoImpl adInfoDao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();

        // Load every ad that is not in use
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AdInfoTable where useStatus = 0", 0);
        final List<AdInfoEntity> adInfoEntities = adInfoDao.query(query);

        for (AdInfoEntity info : adInfoEntities) {
            // expireTime is given in hours
            if (System.currentTimeMillis() - info.startTime > info.expireTime * 3600 * 1000L) {
                SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore",
                        "\u3010AdInfoTable\u3011  isOutOfValidateDate ->>>>  \u8d85\u8fc7\u6709\u6548\u671f  expireTime:"
                        + info.expireTime);
                SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【AdManager】:  clearInvalidateAd ->>>> retryParams:" + info);
                // This runs later on the executor, so the files can outlive the row.
                adManager.executor.execute(new LocalImageClearTask(info.appImageCache, info.iconImageCache));
                adInfoDao.database.beginTransaction();
                try {
                    adInfoDao.deleteAdapter.handle(info);
                    adInfoDao.database.setTransactionSuccessful();
                } finally {
                    adInfoDao.database.endTransaction();
                }
            }
        }


        finish(taskInfo);
    }
}
