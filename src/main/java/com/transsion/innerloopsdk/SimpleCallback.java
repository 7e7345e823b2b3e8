/*
 * A no-argument completion hook with one method, onComplete.
 */
package com.transsion.innerloopsdk;

public interface SimpleCallback {
    void onComplete();
}
