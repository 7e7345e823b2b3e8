package com.transsion.innerloopsdk;

/**
 * Told when an ad request brought no usable answer.
 */
public interface FailureHandler {
    void notifyFailure();
}
