package com.transsion.innerloopsdk;

/**
 * retryCount is never set by these constructors and starts at 0; maxRetryCount is 3.
 */
public class RequestParams {
    public int priority; // 优先级
    public int retryCount; // 重试次数
    public int maxRetryCount = 3;
    public RequestParams() {

    }
    public RequestParams(int priority) {
        this.priority = priority;
    }
}
