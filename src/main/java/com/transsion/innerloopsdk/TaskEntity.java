/*
 * Room entity for a queued SDK task, stored in TaskTable; fields marked @Ignore live only in
 * memory. execute picks an executor by taskType, parses parameters with Gson into that executor's
 * model class and hands both to processTask.
 */
package com.transsion.innerloopsdk;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "TaskTable")
public class TaskEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int taskType; //task类型
    /**
     * Not stored, so a task read back from the database has 0 here.
     */
    @Ignore
    public int taskExecuteType; //task执行策略
    public String extra;   //扩展
    public boolean isLoopTask; //是否循环执行类task
    public String parameters;  //任务参数
    /**
     * listener and callback are not stored either; a task loaded through TaskDaoImpl.query has
     * both null.
     */
    @Ignore
    public SimpleCallback listener;
    @Ignore
    public LoadListener callback;   //加载广告callback

    public TaskEntity() {
    }

    @Ignore
    public TaskEntity(int taskType) {
        this.taskType = taskType;
    }

    @Ignore
    public TaskEntity(int taskType, int taskExecuteType) {
        this.taskType = taskType;
        this.taskExecuteType = taskExecuteType;
    }

    @Ignore
    public TaskEntity(int taskType, int taskExecuteType, boolean isLoopTask, String parameters) {
        this.taskType = taskType;
        this.taskExecuteType = taskExecuteType;
        this.isLoopTask = isLoopTask;
        this.parameters = parameters;
    }

    public void execute(SimpleCallback listener) {
        this.listener = listener;
        SettingsManager settingsManager = SettingsManager.getInstance();
        // 按task类型选择执行器
        BaseRetryTask executor = null;
        switch (this.taskType) {
            case 0:
                // Type 0 reuses one ConfigRequestTask kept on SettingsManager and created on first
                // use; types 1 to 4 get a new executor on each call.
                if (settingsManager.configRequestTask == null) {
                    settingsManager.configRequestTask = new ConfigRequestTask();
                }
                executor = settingsManager.configRequestTask;
                break;
            case 1:
                executor = new AdRequestTask();
                break;
            case 2:
                executor = new AttributionRetryTaskExecutor();
                break;
            case 3:
                executor = new ImageCacheRetryTask();
                break;
            case 4:
                executor = new ClearInvalidAdTask();
                break;
            // Any other type leaves executor null, so nothing runs, though listener has already
            // been stored.
            default:
                break;
        }
        if (executor != null) {
            Class paramsClass = executor.modelClass;
            // A null modelClass passes null params; otherwise parameters is parsed into modelClass
            // and cast to RequestParams, and a null parameters string also gives null.
            if (paramsClass == null) {
                executor.processTask(this, null);
            } else {
                executor.processTask(this, (RequestParams) JsonUtil.getInstance().gson.fromJson(this.parameters, paramsClass));
            }
        }
    }

    @Override
    public String toString() {
        return "TaskTable{" +
                "taskType=" + taskType +
                ", taskExecuteType=" + taskExecuteType +
                ", extra='" + extra + '\'' +
                ", isLoopTask=" + isLoopTask +
                ", parameters='" + parameters + '\'' +
                '}';
    }
}
