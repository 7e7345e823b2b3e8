/*
 * Singleton that turns ad requests into TaskEntity records and runs them. A task with
 * taskExecuteType 1 runs at once with the caller's listener. Any other type is stored in TaskTable
 * through Room so it can be replayed later. executeRetryTask reads every stored row and runs the
 * rows one after another, starting each next task from a main-thread post once the previous one
 * reports completion. resumeTask rebuilds a stored loop task from its saved JSON parameters.
 */
package com.transsion.innerloopsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.room.RoomSQLiteQuery;

import com.transsion.core.CoreUtil;
import com.transsion.innerloopsdk.database.AppDatabase;

import java.util.Iterator;
import java.util.List;

public class AdLoader {

    public TaskRepository taskStore;
    public NetStatusReceiver networkReceiver;
    public boolean isExecuting = false;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AdLoader instance;
    public AdLoader() {

    }

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    public void resumeTask(String placeId, int adCacheType) {
        TaskEntity taskEntity = TaskRepository.getInstance().getTaskByPlaceId(placeId);
        // Nothing happens without a stored task for this placeId, or when the stored task is not a
        // loop task.
        if (taskEntity == null || !taskEntity.isLoopTask) {
            return;
        }
        // Stays 2 when the stored parameters are null or empty, because Gson's fromJson then
        // returns null. Otherwise the saved cacheCount is reused. adCacheType comes from the
        // caller, not from the stored JSON.
        int cacheCount = 2;
        AdRequestParams adRequestParams = JsonUtil.getInstance().gson.fromJson(taskEntity.parameters, AdRequestParams.class);
        if (adRequestParams != null) {
            cacheCount = adRequestParams.cacheCount;
        }
        // Re-adds the task as immediate (execute type 1), with priority 0, still looping, and with
        // no listener.
        addTask(placeId, adCacheType, cacheCount, 1, 0, true, null);
    }

    public void executeRetryTask() {
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 -->>  executeRetryTask ");
        // isExecuting is set only for the synchronous part of the method: the query and the start
        // of the first task.
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        TaskDaoImpl taskDao = (TaskDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TaskTable", 0);
        List<TaskEntity> taskEntityList = taskDao.query(query);
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 -->>  executeRetryTask:" + taskEntityList);
        final Iterator<TaskEntity> taskEntityIterator = taskEntityList.iterator();
        // Later rows start from the completion callbacks posted by doRequestTask, after this
        // method has returned.
        doRequestTask(taskEntityIterator);
        isExecuting = false;

    }

    public final <T> void executeTask(TaskEntity taskEntity, LoadListener<T> listener) {
        // Only immediate tasks get the listener. Execution starts with a null completion callback,
        // so nothing chains after it.
        if (taskEntity.taskExecuteType == 1) {
            taskEntity.callback = listener;
            taskEntity.execute(null);
        } else {
            // The listener is not kept on this path; the entity is only stored or updated.
            addRetryTask(taskEntity);
        }
    }

    public final void addTask(String placeId, int adCacheType, int cacheCount, int taskExecuteType, int priority, boolean isLoopTask, LoadListener listener) {
        AdRequestParams requestParams = new AdRequestParams(priority, cacheCount, adCacheType, placeId);
        // Parameters are stored as JSON so that resumeTask and AdTaskHelper can read them back
        // with Gson.
        String jsonParams = JsonUtil.getInstance().toJson(requestParams);
        TaskEntity taskEntity = new TaskEntity(1, taskExecuteType, isLoopTask, jsonParams);
        executeTask(taskEntity, listener);
    }

    public final void addRetryTask(TaskEntity taskEntity) {
        TaskPair taskPair;
        if (taskEntity == null) {
            taskPair = null;
        } else {
            BaseTaskLoader taskLoader;
            int taskType = taskEntity.taskType;
            // The loader is chosen by taskType: 1 uses AdTaskHelper, 2 uses ParameterTaskLoader,
            // and any other value uses FirstTaskLoader. Its load() looks up a stored task that
            // matches this one.
            if (taskType == 1) {
                taskLoader = new AdTaskHelper(taskEntity);
            } else if (taskType == 2) {
                taskLoader = new ParameterTaskLoader(taskEntity);
            } else {
                taskLoader = new FirstTaskLoader(taskEntity);
            }
            taskPair = new TaskPair(taskLoader.load(), taskLoader.task);
        }
        SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 addRetryTask  ->>> " + " taskHelper: " + taskPair);
        if (taskPair != null) {
            boolean isNewTask;
            // Example: a second request for a place whose row has id 7. load() returns that row,
            // the new entity takes id 7, and it goes through TaskRepository.saveTask. The log
            // labels this path an update, not an insert.
            if (taskPair.first != null) {
                taskPair.second.id = taskPair.first.id;
                isNewTask = false;
            } else {
                isNewTask = true;
            }
            if (isNewTask) {
                SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 addRetryTask  ->>>  insert --" + " taskType: " + taskEntity.taskType);
                TaskDaoImpl taskDao = (TaskDaoImpl) AppDatabase.getInstance(CoreUtil.getContext()).getTaskDao();
                // If insert throws, endTransaction runs without setTransactionSuccessful, so
                // SQLite rolls the insert back before the exception propagates.
                taskDao.database.beginTransaction();
                try {
                    taskDao.insertionAdapter.insert(taskPair.second);
                    taskDao.database.setTransactionSuccessful();
                } finally {
                    taskDao.database.endTransaction();
                }
            } else {
                SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 addRetryTask  ->>>  update --" + " taskType: " + taskEntity.taskType);
                TaskRepository.getInstance().saveTask(taskPair.second);
            }
        }
    }

    public final void doRequestTask(final Iterator<TaskEntity> taskEntityIterator) {
        if (taskEntityIterator.hasNext()) {
            TaskEntity taskEntity = taskEntityIterator.next();
            SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore","【RetryTaskManager】 -->>  doRequestTask:" + taskEntity);
            // Recursion through the completion callback: each finished task posts the next
            // iterator step to the main looper, so the tasks run strictly in order. The chain
            // stops when the iterator is exhausted, or when a task never calls its callback.
            taskEntity.execute(() -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> doRequestTask(taskEntityIterator));
            });

        }
    }
}
