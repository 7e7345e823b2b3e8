/*
 * Keeps a request task together with its task record and request parameters, and on failure passes
 * them back to that task's retryOnFailure along with the code and message of the no-data async
 * request failure.
 */
package com.transsion.innerloopsdk;

public class FailureNotifyTask implements FailureHandler {

    public final TaskEntity taskInfo;
    public final AdRequestParams retryParams;
    public final AdRequestTask requestTask;

    public FailureNotifyTask(AdRequestTask requestTask, TaskEntity taskInfo, AdRequestParams retryParams) {
        this.requestTask = requestTask;
        this.taskInfo = taskInfo;
        this.retryParams = retryParams;
    }

    @Override
    public void notifyFailure() {
        requestTask.retryOnFailure(taskInfo, retryParams, InitFailCode.ASYNC_REQUEST_FAILURE_NO_DATA.code,
                InitFailCode.ASYNC_REQUEST_FAILURE_NO_DATA.message);
    }
}
