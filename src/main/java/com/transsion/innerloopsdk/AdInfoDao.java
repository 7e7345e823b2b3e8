package com.transsion.innerloopsdk;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for AdInfoTable; AdInfoDaoImpl holds the SQL.
 */
@Dao
public interface AdInfoDao {

    List<AdInfoEntity> getByPid(String pid);

    /** One row, or null. */
    AdInfoEntity getAdInfo(String pid, String materialId);

    void update(AdInfoEntity entity);

    void clearUseStatus(String pid);

    /** Unused ads whose icon or image URL is set while its cache path is empty. */
    List<AdInfoEntity> queryNoCacheAdInfoList();
}
