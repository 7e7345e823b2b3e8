package com.transsion.innerloopsdk;

import androidx.room.Dao;

import java.util.List;

/**
 * Room DAO for TaskTable; TaskDaoImpl holds the SQL.
 */
@Dao
public interface TaskDao {

    void update(TaskEntity task);

    void delete(TaskEntity task);

    void deleteByPlaceId(String placeId);

    /**
     * Tasks of one type. Room gives an empty list when there are none, and FirstTaskLoader's size
     * check relies on that.
     */
    List<TaskEntity> findTasksByType(int type);

    /** The stored ad task (type 1) whose parameters hold the placement, or null. */
    TaskEntity queryTaskByPlaceId(String placeId);

    /** The first stored task whose parameters contain the key, or null. */
    TaskEntity loadTaskByParameter(String key);
}
