/*
 * Receives the local path of an image file that ImageCacheManager found in its cache or
 * downloaded.
 */
package com.transsion.innerloopsdk;

public interface FilePathCallback {
    // 文件路径回调
    void onPathReady(String path);
}
