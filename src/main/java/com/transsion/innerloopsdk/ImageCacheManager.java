/*
 * Caches images in the app's cache directory under the MD5 hash of their URL. An existing file is
 * reported at once on the caller's thread. Otherwise the image is downloaded to that path through
 * a DownloadEngineEx engine, and the path is reported from the download's success callback. A
 * failed download is only logged, and the callback is never called for it.
 */
package com.transsion.innerloopsdk;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.CoreUtil;
import com.transsion.http.DownloadEngineEx;
import com.transsion.http.HttpClient;
import com.transsion.http.RequestCall;
import com.transsion.http.impl.DownloadCallback;
import com.transsion.http.util.MD5;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageCacheManager {
    public static volatile ImageCacheManager instance;
    public ImageCacheManager() {
        new ThreadPoolExecutor(
                0, 1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    public void loadImageCache(String url, FilePathCallback callback) {
        // An empty or null URL returns without calling the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String imageWorkFolder = CoreUtil.getContext().getCacheDir().getPath();
        // Hashing the URL gives one stable file name per URL, so a second request for the same URL
        // finds the file and skips the download.
        String fileName = MD5.MD5Encode(url);
        File imageFile = new File(imageWorkFolder, fileName);
        if (imageFile.exists()) {
            callback.onPathReady(imageFile.getPath());
        } else {
            // The download writes straight to the cache path that the existence check uses, and is
            // tagged with the URL.
            RequestCall call = HttpClient.download(CoreUtil.getContext())
                    .log(true)
                    .url(url)
                    .pathname(imageFile.getPath())
                    .tag(url)
                    .build();

            DownloadEngineEx.getEngine(ImageCacheManager.class.getSimpleName(), 1).execute(call, new DownloadCallback() {
                @Override
                public void onSuccess(String url, File file) {
                    // The path comes from the file the engine reports, and a null callback is
                    // skipped here.
                    if (file != null && callback != null) {
                        callback.onPathReady(file.getPath());
                    }
                }

                @Override
                public void onLoading(String url, long progress, long max) {
                }

                @Override
                public void onFailure(String url, String msg) {
                    SdkState.logger.log(Log.VERBOSE, "InnerLoopSdkCore", "【PictureCacheManager】  loadImageCache ->>> onFailure:" + url);
                }
            });
        }
    }

}
