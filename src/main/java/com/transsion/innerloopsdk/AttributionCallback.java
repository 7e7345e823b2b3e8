/*
 * Caller hook told whether an attribution request reached HTTP 200.
 */
package com.transsion.innerloopsdk;

/**
 * attribution callback
 */
public interface AttributionCallback {
    void onRetryResult(boolean success);
}
