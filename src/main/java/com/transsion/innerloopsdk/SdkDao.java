package com.transsion.innerloopsdk;

import androidx.room.Dao;

/**
 * Room DAO with no queries yet.
 */
@Dao
public interface SdkDao {

}
