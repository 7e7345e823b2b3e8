// Stand-in for the maker's http library (not served by any registry): the answer to a POST.
package com.transsion.http.impl;

public abstract class StringCallback {

    public abstract void onSuccess(int statusCode, String response);

    public abstract void onFailure(int statusCode, String message, Throwable throwable);
}
