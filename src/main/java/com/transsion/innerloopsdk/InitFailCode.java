/*
 * Pairs each failure code with a Chinese message. Codes 1110–1114 describe a request that ended
 * with no cached or returned data, and 1200–1204 describe init failures (media ID, network, init
 * not done).
 */
package com.transsion.innerloopsdk;

public enum InitFailCode {
    NO_CACHE_DATA(1110, "同步请求，本地无缓存数据"),
    NO_CACHE_DATA_WITHOUT_TIMEOUT(1111, "异步请求未设置超时时间, 本地无缓存数据"),
    NO_CACHE_DATA_TIMEOUT(1112, "异步请求超时, 本地无缓存数据"),
    ASYNC_REQUEST_SUCCESS_NO_DATA(1113, "异步请求成功, 无数据返回"),
    ASYNC_REQUEST_FAILURE_NO_DATA(1114, "异步请求失败, 无缓存数据"),
    INIT_CALLBACK_FAIL_CODE_MEDIAID(1200, "初始化失败-请检查媒体ID"),
    INIT_CALLBACK_FAIL_CODE_NETWORK(1201, "初始化失败-请检查网络设置"),
    INIT_CALLBACK_FAIL_CODE_INIT_ERROR(1204, "初始化未成功-请先进行初始化");
    
    public int code;
    public String message;

    InitFailCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
