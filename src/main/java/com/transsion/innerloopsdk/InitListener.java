package com.transsion.innerloopsdk;

/**
 * The host's init listener: one of the two methods is called once init has a result.
 */
public interface InitListener {
    void onInitSuccess();

    void onInitFailure(int code, String message);
}
