/*
 * Base class for retryable tasks: a subclass does its work in processTask, and on failure
 * retryOnFailure either runs processTask again with a higher retry count or reports the error to
 * the task's callback. Tasks that are not retryable just finish by notifying their listener.
 */
package com.transsion.innerloopsdk;

public abstract class BaseRetryTask<T extends RequestParams> {

  public Class<T> modelClass;

  public BaseRetryTask() {
  }

  public BaseRetryTask(Class<T> modelClass) {
    this.modelClass = modelClass;
  }

  public abstract void processTask(TaskEntity taskInfo, T retryParams);

  public void finish(TaskEntity taskInfo) {
    if (taskInfo != null && taskInfo.listener != null) {
      taskInfo.listener.onComplete();
    }
  }

  public boolean isRetryable(TaskEntity taskInfo) {
    // Only execute type 1 is retried; a null taskInfo throws here.
    return taskInfo.taskExecuteType == 1;
  }

  public void retryOnFailure(TaskEntity taskInfo, T retryParams, int errorCode, String errorMsg) {
    if (isRetryable(taskInfo)) {
      if (retryParams == null) {
        if (taskInfo.callback != null) {
          taskInfo.callback.onLoadFailure(errorCode, errorMsg);
        }
        return;
      }
      // With maxRetryCount 3, counts 0, 1 and 2 each start another run, so the fourth failure
      // reaches onLoadFailure.
      if (retryParams.retryCount < retryParams.maxRetryCount) {
        retryParams.retryCount += 1;
        processTask(taskInfo, retryParams);
      } else {
        if (taskInfo.callback != null) {
          taskInfo.callback.onLoadFailure(errorCode, errorMsg);
        }
      }
    } else {
      finish(taskInfo);
    }
  }


}
