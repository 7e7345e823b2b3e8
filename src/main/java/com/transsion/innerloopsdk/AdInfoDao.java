package com.transsion.innerloopsdk;

import androidx.room.Dao;

/**
 * Room marker interface; the only shown implementation is AdInfoDaoImpl.
 */
@Dao
public interface AdInfoDao {
}
