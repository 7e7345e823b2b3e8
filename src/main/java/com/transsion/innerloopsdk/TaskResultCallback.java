/*
 * Adapts a LoadListener to the host's InitListener. A load success becomes onInitSuccess, and a
 * failure passes its code and message to onInitFailure. With a null listener, both results are
 * dropped.
 */
package com.transsion.innerloopsdk;

public class TaskResultCallback implements LoadListener<Object> {
    public final InitListener callback;

    public TaskResultCallback(AdConfigManager resultSource, InitListener initListener) {
        callback = initListener;
    }

    @Override
    public void onLoadSuccess(Object o) {
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    @Override
    public void onLoadFailure(int code, String msg) {
        if (callback != null) {
            callback.onInitFailure(code, msg);
        }
    }
}
