/*
 * Lazily created singleton that passes task storage calls to the app database's TaskDao, looking
 * the database up for the current context on each call.
 */
package com.transsion.innerloopsdk;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.List;

public class TaskRepository {

  public static TaskRepository instance;

  /**
   * Creates the instance on the first call and returns the same one afterwards; the field is
   * public and can also be set from outside.
   */
  public static TaskRepository getInstance() {
    if (instance == null) {
      instance = new TaskRepository();
    }
    return instance;
  }

  /**
   * Gives access to DAO queries that this class does not wrap, such as loadTaskByParameter and
   * deleteByPlaceId.
   */
  public TaskDao getTaskDao() {
    return AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao();
  }

  public void saveTask(TaskEntity taskInfo) {
    AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao().update(taskInfo);
  }

  public void removeTask(TaskEntity taskInfo) {
    AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao().delete(taskInfo);
  }

  public List<TaskEntity> getTasksByType(final int taskType) {
    return AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao().findTasksByType(taskType);
  }

  public TaskEntity getTaskByPlaceId(final String placeId) {
    return AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao().queryTaskByPlaceId(placeId);
  }

}
