/*
 * Generic callback receiving either one success value or a failure code and message.
 */
package com.transsion.innerloopsdk;

public interface LoadListener<T>{

    void onLoadSuccess(T t);

    void onLoadFailure(int code,String msg);

}
