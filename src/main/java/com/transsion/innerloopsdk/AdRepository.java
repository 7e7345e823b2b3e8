/*
 * Persists fetched ad materials for one pid into the Room ad table. saveAdList2Db builds an entity
 * per bean, carries over the stored useStatus looked up by pid and materialId, stamps the start
 * time and config limits, inserts the batch in one transaction, then queues a follow-up task
 * through AdLoader.
 */
package com.transsion.innerloopsdk;

import android.database.Cursor;
import android.util.Log;

import androidx.room.RoomSQLiteQuery;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.bean.AdInfoBean;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

public class AdRepository {
    public static volatile AdRepository instance;

    /**
     * Double-checked locking; volatile makes the instance built by one thread visible to the
     * others.
     */
    public static AdRepository getInstance() {
        if (instance == null) {
            synchronized (AdRepository.class) {
                if (instance == null) {
                    instance = new AdRepository();
                }

            }
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when adBeans is null or empty; nothing is written or queued
     * then.
     */
    public static List<AdInfoEntity> saveAdList2Db(AdRepository repository, List<AdInfoBean.AdInfoBeanDTO> adBeans, AdInfoBean.ConfigDTO configBean, String pid) {
        List<AdInfoEntity> entities = null;
        if (adBeans != null && adBeans.size() != 0) {
            entities = new ArrayList<>();
            for (AdInfoBean.AdInfoBeanDTO bean : adBeans) {
                AdInfoEntity entity = bean.convert2AdTable();
                entity.pid = pid;
                // look up the stored use status of this material for the pid
                AdInfoDaoImpl dao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT useStatus from adinfotable where pid=? and materialId =?", 2);
                // A null pid or materialId is bound as SQL NULL, and since NULL = NULL is not true
                // in SQL no row matches, so useStatus becomes 0.
                if (pid == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, pid);
                }
                if (bean.materialId == null) {
                    query.bindNull(2);
                } else {
                    query.bindString(2, bean.materialId);
                }
                Cursor cursor = dao.database.query(query);
                int useStatus;
                try {
                    if (cursor.moveToFirst()) {
                        useStatus = cursor.getInt(0);
                    } else {
                        useStatus = 0;
                    }
                } finally {
                    // Finally closes the cursor and releases the pooled query even when reading
                    // throws.
                    cursor.close();
                    query.release();
                }
                entity.useStatus = useStatus;
                entity.startTime = System.currentTimeMillis();
                // Without a config, the three limits keep the values convert2AdTable gave them.
                if (configBean != null) {
                    entity.showTimes = configBean.getShowTimes();
                    entity.retryCount = configBean.getRetryCount();
                    entity.minReqInterval = configBean.getMinReqInterval();
                }
                entities.add(entity);
            }
            AdInfoDaoImpl dao = (AdInfoDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
            // One transaction makes the batch insert all or nothing and avoids a commit per row.
            dao.database.beginTransaction();
            try {
                dao.insertionAdapter.insert(entities);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            AdLoader.getInstance().executeTask(new TaskEntity(4, 1), null);
        } else {
            SdkState.logger.log(Log.ERROR, "InnerLoopSdkCore", "\u3010RemoteRepository\u3011 saveAdList2Db ->>> 未请求到物料");
        }
        return entities;
    }
}
