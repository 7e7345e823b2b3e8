/*
 * Gives single-point access to the ad table. getInstance creates the repository on first use, and
 * each method fetches the DAO from AppDatabase with the core context on every call instead of
 * keeping one.
 */
package com.transsion.innerloopsdk;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.List;

public class AdInfoRepository {

    public static AdInfoRepository instance;

    public static AdInfoRepository getInstance() {
        if (instance == null) {
            instance = new AdInfoRepository();
        }
        return instance;
    }

    public List<AdInfoEntity> getAdInfosByPid(String pid) {
        final AdInfoDao taskDao = AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
        return taskDao.getByPid(pid);
    }

    public AdInfoEntity getAdInfo(String pid, String materialId) {
        final AdInfoDao taskDao = AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
        return taskDao.getAdInfo(pid, materialId);
    }

    public void saveAdInfo(AdInfoEntity entity) {
        final AdInfoDao dao = AppDatabase.getInstance(CoreUtil.getContext()).getAdInfoDao();
        // Goes through the DAO's update call, which is also the path used by
        // AdInfoEntity.updateUseStatus.
        dao.update(entity);
    }
}
