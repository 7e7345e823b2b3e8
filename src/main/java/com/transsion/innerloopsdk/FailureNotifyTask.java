package com.transsion.innerloopsdk;

/**
 * Reports a no-data failure back to the request task so it can decide whether to retry.
 */
public class FailureNotifyTask implements FailureHandler {

    public final TaskEntity retryParams;
    public final AdRequestParams listener;
    public final AdRequestTask handler;

    public FailureNotifyTask(AdRequestTask handler, TaskEntity retryParams, AdRequestParams listener) {
        this.handler = handler;
        this.retryParams = retryParams;
        this.listener = listener;
    }

    @Override
    public void notifyFailure() {
        // The fixed no-data code is always reported, whatever the actual cause.
        handler.retryOnFailure(retryParams, listener, InitFailCode.ASYNC_REQUEST_FAILURE_NO_DATA.code,
                InitFailCode.ASYNC_REQUEST_FAILURE_NO_DATA.message);
    }
}
