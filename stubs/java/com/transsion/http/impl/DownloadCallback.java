// Stand-in for the maker's http library (not served by any registry): the outcome of a download.
package com.transsion.http.impl;

import java.io.File;

public interface DownloadCallback {

    void onSuccess(String url, File file);

    void onLoading(String url, long progress, long max);

    void onFailure(String url, String message);
}
